/*
 * Generic envelope that Gson fills from a JSON reply with code, msg and data keys, where T fixes
 * the type of the data payload.
 */
package cn.com.ralvivan;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
