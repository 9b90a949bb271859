package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

/**
 * The log server's plain answer: whether the request was taken, with its code and message.
 */
public class ApiResponse extends JsonBaseModel {

    @Log2345JsonAlias("status")
    private boolean success;
    @Log2345JsonAlias("code")
    private String code;
    @Log2345JsonAlias("msg")
    private String message;

    public boolean isSuccess() {
        return success;
    }
}
