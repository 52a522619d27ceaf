package cn.com.ralvivan;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 工具类
 */

public class JsonUtil {

    /**
     * string 转换为对象
     *
     * @param jsonString string
     * @param clazz      目标class
     * @param <T>        泛型
     * @return 对象
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        // Only a JSON object passes this check; arrays, empty or null input give null without
        // reaching the mapper.
        if (!isJson(jsonString)) return null;
        return new Gson().fromJson(jsonString, clazz);
    }

    /**
     * 对象转换为string
     *
     * @param obj 对象
     * @return string
     */
    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public static boolean isJson(String msg) {
        if (TextUtils.isEmpty(msg)) return false;
        try {
            // Parsed only to validate; the parsed result is discarded.
            new JSONObject(msg);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
