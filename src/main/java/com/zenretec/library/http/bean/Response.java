package com.zenretec.library.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Common server reply: a result code, a message and the payload.
 */
public class Response<T> {

    @SerializedName("code")
    private int code;

    @SerializedName(value = "msg", alternate = {"message"})
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
