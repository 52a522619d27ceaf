/*
 * Reads a system property through reflection; any failure is logged and an empty string is
 * returned instead of throwing.
 */
package cn.com.ralvivan;

/**
 * 读取系统属性 (android.os.SystemProperties, 通过反射)
 */
public final class SystemProperties {

    public static String get(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            Logger.error("SystemProperties", e);
            return "";
        }
    }
}
