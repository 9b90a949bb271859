/*
 * Checked exception for a failed data conversion; besides a cause or message it can carry the raw
 * response text, which callers attach with setResponse.
 */
package com.zenretec.library.http.exception;

/**
 * 数据转换异常
 */

public class ConvertException extends Exception {
    /**
     * 接口响应的内容
     */
    private String mResponse;

    public ConvertException(Throwable cause) {
        super(cause);
    }

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        mResponse = response;
    }

    public ConvertException(String detailMessage) {
        super(detailMessage);
    }
}
