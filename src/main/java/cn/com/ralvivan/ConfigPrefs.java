/*
 * Saves and reads int values in one private SharedPreferences file named by PREFS_NAME. Both
 * methods read that field on every call, so reassigning it sends later calls to another file.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    public static String PREFS_NAME="senterMarketConfig" ;

    /**
     * 保存int类型的key-value对
     */
    public static void saveInt(Context context,String k, int v) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(k, v);
        // commit blocks until the write reaches disk, unlike apply.
        editor.commit();
    }

    /**
     * 读取int类型的key-value对
     *
     * @return 不存在时返回dv
     */
    public static int getInt(Context context,String k,int dv) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return sharedpreferences.getInt(k, dv);
    }
}
