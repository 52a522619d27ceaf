/*
 * Holds app-wide settings: the server base URL and the resolution of the download directory.
 * getDownloadDir starts from the external cache dir, or the internal cache when that returns null,
 * and appends downloadApk. ST317 and ST307 use a fixed path instead.
 */
package cn.com.ralvivan;

import android.content.Context;

import java.io.File;

public class AppConfig {
    /**
     * Read once at class load from the market.server.url system property, otherwise a built-in
     * default.
     */
    public final static String serverUrl = System.getProperty("market.server.url", "http://market-server.example:8080/");

    public static int aboutStatus = 1, upgradeStatus = 2;

    public static String getDownloadDir(Context context) {
        Context context1 = context.getApplicationContext();
        File cacheDir = context1.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context1.getCacheDir();
        }
        String path = cacheDir.getAbsolutePath() + File.separator + "downloadApk";
        // getChipModel can return null, and switching on a null enum throws NullPointerException,
        // hence the guard.
        if (DeviceUtil.getChipModel() != null)
        switch (DeviceUtil.getChipModel()) {
            case ST317:
            case ST307:
                path = "/data/customer";
                break;
            case ST327:
        }
        File file = new File(path);
        if (file.exists()) {// 如果文件存在
            if (file.isDirectory())// 判断文件是否是文件夹，是文件夹就不用删除，直接用
                return path;
            else if (!file.delete()) {
                return path;
            }
        }
        // 创建文件夹
        if (!file.exists()) {
            if (!file.mkdir()) {
                //创建失败
                return path;
            }
        }
        // 可以创建名字为path的文件夹了,返回这个文件的路径
        return path;
    }
}
