/*
 * Contract for one request that runs blocking through execute or asynchronously through enqueue,
 * once initialize has bound it to a built request.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

/**
 * 请求
 */
public interface Call<T> {

    Call<T> initialize(Request2 request);

    T execute() throws IOException, ConvertException;


    void enqueue(@NonNull Callback<T> callback);

    Map<String, String> getParams();

    String getUrl();
}
