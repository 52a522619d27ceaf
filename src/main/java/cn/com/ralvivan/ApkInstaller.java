/*
 * Installs an APK either by opening the system installer screen or by running pm install through
 * ShellExecutor. install takes the shell path when DeviceUtil reports a chip model, and otherwise
 * falls back to installByIntent. Both methods hold the class lock, so concurrent installs run one
 * at a time.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 用于安装程序
 */

public final class ApkInstaller {
    private static Pattern pkgSuccessPattern;
    static{
     // The lookaheads require both "pkg" and "Success" somewhere in the string. install applies it
     // to the list's toString, so "[pkg: /sdcard/a.apk, Success]" matches and "[Failure]" does
     // not.
     pkgSuccessPattern=Pattern.compile("(?=.*pkg)(?=.*Success)^.*$");

    }


    private static Pattern successPattern ;
    static{
        successPattern=Pattern.compile("(?=.*Success)^.*$");

    }
    public synchronized static boolean installByIntent(Context mContext, File apkFile) {
        if (apkFile==null) return false ;
        if(apkFile.exists() && apkFile.isFile()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            //兼容7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = "cn.com.ralvivan.market";
                uri = FileProvider.getUriForFile(mContext, authority, apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }

            i.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(i);
            return true ;
        }else {
            Logger.error("install ERROR", String.format(Locale.ENGLISH, "apk file <%s> is not exit", apkFile.getAbsolutePath()));
            return false ;
        }
    }

    private static String quoteArg(String arg) {
        // Wraps the text in single quotes and turns each embedded quote into '\'' so the shell
        // sees one literal word. For example, a'b becomes 'a'\''b'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    public synchronized static  boolean install(Context context, File apkFile) {
        if (apkFile==null) return false ;
        if(apkFile.exists() && apkFile.isFile()) {
            // 无法识别设备型号时改用系统安装界面
            if (DeviceUtil.getChipModel()==null){
                return installByIntent(context,apkFile) ;
            }
            // -r replaces an installed package that has the same name.
            String args ="pm install -r "+quoteArg(apkFile.getAbsolutePath());

            List<String> lines= ShellExecutor.exec(args);
            Logger.info("ApkInstallUtil","install result-->"+lines.toString());
            return pkgSuccessPattern.matcher(lines.toString()).matches() ;
        }else {
            Logger.error("install ERROR", String.format(Locale.ENGLISH, "apk file <%s> is not exit", apkFile.getAbsolutePath()));
            return false ;
        }
    }
}
