/*
 * Static helpers for the market app, covering device identity, installed-package checks, date
 * reformatting, shell commands and the solidify workflow. Many methods branch on
 * DeviceUtil.getChipModel(), which can be null. Each switch is guarded, so null falls to the
 * default result. Installed-app checks call PackageManager.getInstalledPackages(0) and match
 * AppBean.getPackageX() by name, so beans need packageX set. releaseSolidifyApk copies a raw
 * resource to disk, installs it and removes the copy, and does so only when isSolidifyInstalled
 * reports false.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.ralvivan.market.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketUtil {
    public static String TAG = "MarketUtil";

    /**
     * A null chip model maps to the literal unknown; otherwise the result is the enum constant
     * name, such as ST327V3.
     */
    public static String getChipName() {
        DeviceUtil.ChipModel chipModel = DeviceUtil.getChipModel();
        if (chipModel == null) {
            return "unknown";
        } else {
            return chipModel.name();
        }
    }

    /**
     * Picks the source by chip model. Null, ST317 and ST307 use TelephonyManager; ST327V3 and
     * ST327V4 use a system property; other models use a getprop shell search. The first and last
     * paths return an empty string, never null, when nothing is found.
     */
    public static String getImei(Context context) {
        if (DeviceUtil.getChipModel() == null || DeviceUtil.getChipModel() == DeviceUtil.ChipModel.ST317 || DeviceUtil.getChipModel() == DeviceUtil.ChipModel.ST307) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null, which becomes an empty string. Upper-casing uses a
            // fixed locale so the result does not depend on the device language.
            String deviceId = tm.getDeviceId();
            String imei = deviceId == null ? "" : deviceId.toUpperCase(Locale.ENGLISH);
            Logger.info(TAG, "方法1获取" + imei);
            return imei;
        } else {
            if (DeviceUtil.getChipModel() == DeviceUtil.ChipModel.ST327V3 || DeviceUtil.getChipModel() == DeviceUtil.ChipModel.ST327V4) {
                return SystemProperties.get("persist.radio.gsm.phone.imei");
            }

            String imei = "";
            // Takes the first run of 5 to 20 digits on the first line that mentions
            // gsm.phone.imei; a line with the key but no such run is passed over.
            for (String line : ShellExecutor.exec("getprop | busybox grep \"gsm.phone.imei\"")) {
                if (line.contains("gsm.phone.imei")) {
                    Pattern pattern = Pattern.compile("[0-9]{5,20}");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        imei = matcher.group(0);
                        Logger.info(TAG, "方法2获取" + imei);
                        return imei;
                    }
                }
            }

            return "";
        }
    }


    /**
     * A null packageName means this app's own package. A missing package yields the string 0, not
     * an exception.
     */
    public static String getAppVersion(Context context, String packageName) {
        String packageNameNow = packageName;
        try {
            if (packageNameNow == null) {
                packageNameNow = context.getPackageName();
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(packageNameNow, PackageManager.GET_ACTIVITIES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Builds JSON array text with one object per installed bean. Each object holds versionName,
     * versionCode as a string, packageName and the bean's name; beans that are not installed are
     * skipped.
     */
    public static String buildInstalledAppsJson(Context context, List<AppBean> appBeans) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        JSONArray jsonArray = new JSONArray();
        int count = 0;
        for (int i = 0; i < appBeans.size(); i++) {
            for (PackageInfo pi : paklist) {
                String packageName = pi.applicationInfo.packageName;
                // The break stops at the first matching package. count keeps indices contiguous:
                // with beans A, B and C, where only A and C are installed, the indices are 0 and
                // 1.
                if (appBeans.get(i).getPackageX().equals(packageName)) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("versionName", pi.versionName);
                        obj.put("versionCode", pi.versionCode + "");
                        obj.put("packageName", pi.packageName);
                        obj.put("name", appBeans.get(i).getName());
                        jsonArray.put(count++, obj);
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Recursively deletes regular files that are older than 12 hours (12*60*60*1000 = 43,200,000
     * ms) and whose names lack .temp. Directories themselves are kept. A missing or non-directory
     * argument only logs a warning.
     */
    public static void clearOldFiles(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files.length != 0) {
                for (File file : files) {
                    if (file.isDirectory()) {// Check if it is a folder
                        clearOldFiles(file);
                    } else {
                        if (!file.getName().contains(".temp")) {
                            long currentTime = System.currentTimeMillis();
                            long oldTime = file.lastModified();
                            // Age is measured per file against the current time: a file modified
                            // 13 hours ago gives 46,800,000 ms, which exceeds 43,200,000, so it is
                            // deleted.
                            if (currentTime - oldTime > 12 * 60 * 60 * 1000) {
                                if (!file.delete()) {
                                    Logger.warn("emptyFolder", "delete file " + file.getAbsolutePath() + "failed!");
                                }
                            }
                        }
                    }
                }

            }
        } else {
            Logger.warn("emptyFolder", "delete file " + dir.getAbsolutePath() + "failed!");
        }
    }

    /**
     * Treats an APK at data3/app/<pkg>/<pkg>.apk that cannot be read as outdated. Otherwise the
     * result is true only when the given versionCode is newer than the APK's own.
     */
    private static boolean isApkOutdated(Context context, int versionCode, String packageName) {
        String path = "data3/app/" + packageName + "/" + packageName + ".apk";
        File apkFile = new File(path);
        PackageInfo info = ApkInfoUtil.getPackageInfo(context, apkFile);
        if (info == null) {
            return true;
        }
        return versionCode > info.versionCode;
    }

    /**
     * True when the package is absent, or is installed with a lower versionCode. The exception is
     * the systemembeded package on ST327 with a versionCode above 20, which gives false. An equal
     * or higher installed versionCode also gives false.
     */
    public static boolean shouldInstall(Context context, AppBean appBean) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        for (PackageInfo pi : paklist) {
            String packageName = pi.applicationInfo.packageName;
            if (appBean.getPackageX().equals(packageName)) {
                if (appBean.getVersionCode() > pi.versionCode) {
                    return !("com.ralvivan.systemembeded".equals(appBean.getPackageX()) && DeviceUtil.getChipModel() == DeviceUtil.ChipModel.ST327 && appBean.getVersionCode() > 20);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Clears only on chip models where isSolidifySupported is true; the return value is true in
     * every case.
     */
    public static boolean clearDir(String cachePath) {
        if (isSolidifySupported()) {
            File file = new File(cachePath);
            clearOldFiles(file);
        }
        return true;
    }

    /**
     * Parses dateStr with the given pattern and compares its year, month and day with now, in the
     * default time zone. Unparseable input is logged and returns false.
     */
    public static boolean isSameDay(String dateStr, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            Logger.error(TAG, "解析日期错误" + e);
            return false;
        }
        Calendar caleTo = Calendar.getInstance();
        caleTo.setTime(date);
        int yearTo = caleTo.get(Calendar.YEAR);
        int monthTo = caleTo.get(Calendar.MONTH) + 1;
        int dayTo = caleTo.get(Calendar.DATE);
        Calendar caleNow = Calendar.getInstance();
        caleNow.setTime(new Date());
        int yearNow = caleNow.get(Calendar.YEAR);
        int monthNow = caleNow.get(Calendar.MONTH) + 1;
        int dayNow = caleNow.get(Calendar.DATE);
        if (yearTo == yearNow && monthTo == monthNow && dayTo == dayNow) {
            return true;
        }
        return false;
    }

    /**
     * Reformats a date string to two-digit month and day (MM-dd); input that does not fit format1
     * throws ParseException.
     */
    public static String toMonthDay(String date, String format1) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format1, Locale.ENGLISH);
        Date date1 = simpleDateFormat.parse(date);
        simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(date1);
    }

    /**
     * Collects installed packages that have a SolidifyStore record and need solidifying. User apps
     * always qualify. Updated system apps qualify on models other than ST327V3 and ST327V4, and on
     * those two only when isApkOutdated is true. Returned beans carry only packageX. An exception
     * ends the scan with whatever was collected so far.
     */
    public static List<AppBean> getAppsNeedSolidify(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppBean> needInstallApps = new ArrayList<>();
        try {
            List<AppBean> queryApps = SolidifyStore.queryAll(context);
            List<PackageInfo> paklist = pm.getInstalledPackages(0);
            for (int i = 0; i < paklist.size(); i++) {
                PackageInfo pi = paklist.get(i);
                String packageName = pi.packageName;
                boolean needSolidify = false;
                int versionCode = pi.versionCode;

                for (AppBean appBean : queryApps) {
                    boolean targetApp = packageName.equals(appBean.getPackageX());
                    if (targetApp) {//看看该app在不在已经安装的应用里头
                        ApkInfoUtil.AppType appType = ApkInfoUtil.getAppType(context, packageName);

                        if (appType == ApkInfoUtil.AppType.UPDATED_SYSTEM_APP) {
                            DeviceUtil.ChipModel chipModel = DeviceUtil.getChipModel();
                            // && binds tighter than ||, so this means "neither ST327V3 nor
                            // ST327V4, or outdated"; short-circuiting runs isApkOutdated only on
                            // those two models.
                            if (chipModel != DeviceUtil.ChipModel.ST327V3 && chipModel != DeviceUtil.ChipModel.ST327V4
                                    || isApkOutdated(context, versionCode, packageName)) {
                                needSolidify = true;
                            }
                        } else if (appType == ApkInfoUtil.AppType.USER_APP) {
                            needSolidify = true;
                        }
                        // only the first matching record decides
                        break;
                    }
                }
                if (needSolidify) {//需要安装！
                    AppBean bean = new AppBean();
                    bean.setPackageX(packageName);
                    needInstallApps.add(bean);
                    Logger.info(TAG, "有应用需要固化" + packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needInstallApps;
    }

    /**
     * Only ST327 returns true; every other model, and null, gives false.
     */
    public static boolean isRebootRequired() {
        boolean required = false;
        DeviceUtil.ChipModel chipModel = DeviceUtil.getChipModel();
        if (chipModel != null)
        switch (chipModel) {
            case ST327:
                required = true;
                break;
            case ST317:
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
            case ST307:
                required = false;
                break;
        }

        Logger.info(TAG, "是否reboot" + required);
        return required;
    }

    /**
     * Returns true in every case, including when the file is absent.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    /**
     * Runs the command through sh -c and joins the non-empty output lines, each followed by a
     * newline. Exceptions are printed, and whatever was collected is returned.
     */
    public static String execShell(String command) {
        String output = "";
        String line;
        String[] strArgs = new String[]{"sh", "-c", command};
        try {
            Process process = Runtime.getRuntime().exec(strArgs);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()), 7777);
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()), 7777);
            // stdout is read until it ends and then stderr, because the second readLine runs only
            // after the first returns null.
            while ((line = input.readLine()) != null
                    || (line = err.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    output = output + line + "\n";
                }
            }
            process.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Same approach as toMonthDay, but the output keeps the 24-hour time as HH:mm.
     */
    public static String toHourMinute(String date, String format1) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format1, Locale.ENGLISH);
        Date date1 = simpleDateFormat.parse(date);
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(date1);
    }

    /**
     * Only receivers that hold the named permission get the cn.com.ralvivan.Solid broadcast.
     */
    public static void sendSolidifyBroadcast(Context context) {
        Logger.info(TAG, "检查变动应用是否需要做固化");
        Intent it = new Intent();
        it.setAction("cn.com.ralvivan.Solid");
        context.sendBroadcast(it, "cn.com.ralvivan.permission.SENTER_MARKET_PRIVATE");
    }

    /**
     * True for ST327, ST327A, ST327V2, ST327V3 and ST327V4; ST317, ST307 and null give false.
     */
    public static boolean isSolidifySupported() {

        boolean solidifySupported = false;
        DeviceUtil.ChipModel chipModel = DeviceUtil.getChipModel();
        if (chipModel != null)
        switch (chipModel) {
            case ST327:
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
                solidifySupported = true;
                break;
            case ST317:
            case ST307:

                break;
            default:
                break;
        }
        return solidifySupported;

    }

    public static boolean isSolidifyInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        boolean isExistSolidify = false;
        for (PackageInfo pi : paklist) {
            String packageName = pi.packageName;
            if (packageName.equals("com.ralvivan.market.solidify")) {
                isExistSolidify = true;
                break;
            }
        }
        return isExistSolidify;
    }

    /**
     * When the solidify package is missing, copies R.raw.solidify to /data2/solidify.apk, passes
     * -R 777 to ShellCommands.changeMode, installs the file through ApkInstaller and then removes
     * it.
     */
    public static void releaseSolidifyApk(Context context) {
        if (!isSolidifyInstalled(context)) {

            Log.d(TAG, "准备释放------");
            InputStream in = context.getResources().openRawResource(R.raw.solidify);
            try {
                FileOutputStream fout = new FileOutputStream("/data2/solidify.apk");
                int len = 0;
                byte[] buffer = new byte[40000];
                while ((len = in.read(buffer)) > 0) {
                    fout.write(buffer, 0, len);
                }
                fout.close();
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when the copy failed, since the IO exceptions above are only printed.
            ShellCommands.changeMode(new String[]{"-R" + " " + "777" + " " + "/data2/solidify.apk"});
            Log.d(TAG, "准备安装----------");
            File apkFile = new File("/data2/solidify.apk");
            boolean result = ApkInstaller.install(context.getApplicationContext(), apkFile);
            Log.d(TAG, "安装结果" + result + "准备删除----------");
            // The APK copy is removed whatever the install result.
            ShellCommands.removePath("/data2/solidify.apk");

        } else {
            Log.d(TAG, "固化软件已安装,无须处理");
        }

    }

}
