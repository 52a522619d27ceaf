package cn.com.ralvivan;

public class ApiResponse<T> {
    @JsonField(value = "code")
    private int code;
    @JsonField(value = "msg")
    private String msg;
    @JsonField(value = "data")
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
