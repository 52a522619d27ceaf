/*
 * Reads package metadata from an APK file on disk, and classifies an installed package as an
 * updated system app, a system app, a user app or not found. getPackageInfo checks the file, then
 * asks PackageManager to parse the archive, and returns null after logging on any failure.
 * getAppType looks up the installed ApplicationInfo and passes it to classifyApp, which tests its
 * flag bits.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 用于解析apk信息
 */

public final class ApkInfoUtil {
    /**
     * Returns null instead of throwing when the file is null, missing or a directory, or when
     * PackageManager cannot parse it. GET_ACTIVITIES makes the returned info carry the package's
     * activities.
     */
    public static PackageInfo getPackageInfo(final Context context, File apkFile){
        if (apkFile==null || (!apkFile.exists()) || (!apkFile.isFile())){
            System.err.println("apkFile is abnormal!!!");
            return null ;
        }
        final PackageManager packageManager=context.getPackageManager() ;
        final String apkFileAbsolutePath = apkFile.getAbsolutePath();
        PackageInfo packageInfo=packageManager.getPackageArchiveInfo(apkFileAbsolutePath,PackageManager.GET_ACTIVITIES);
        if (packageInfo==null){
            Logger.warn("ApkFileUtil", apkFileAbsolutePath+" can not be successfully parsed!") ;
            return null ;
        }
        return packageInfo ;
    }


    public  static  AppType getAppType(Context context , String packageName) {
        AppType appType;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo=packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appType = classifyApp(applicationInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error("ApkFileUtil",e);
            appType=AppType.NOT_FOUND;
        }
        return  appType;
    }

    private static AppType classifyApp(ApplicationInfo applicationInfo) {
        String packageName = applicationInfo.packageName;
        // Order matters: an updated system app also has FLAG_SYSTEM set, so testing FLAG_SYSTEM
        // first would report it as SYSTEM_APP.
        if ( (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            Logger.debug("ApkFileUtil",packageName+"-->ApplicationInfo.FLAG_UPDATED_SYSTEM_APP");
            return AppType.UPDATED_SYSTEM_APP ;
        }
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            Logger.debug("ApkFileUtil",packageName+"-->ApplicationInfo.FLAG_SYSTEM");
            return AppType.SYSTEM_APP;
        }
        Logger.debug("ApkFileUtil",applicationInfo.packageName+"-->user app");
        return AppType.USER_APP ;
    }


    public enum AppType {
        UPDATED_SYSTEM_APP,
        SYSTEM_APP,
        USER_APP,
        NOT_FOUND;

    }
}
