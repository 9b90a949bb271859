package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;

/**
 * A call that pages through a list: the server reports the page it sent, the next request asks for the one after.
 */
public interface IPageCall<T> extends Call<T> {

    T next() throws IOException, ConvertException;

    T seek(int page, String contextData) throws IOException, ConvertException;

    int currentPage();

    int pendingPage();

    void next(Callback<T> callback);

    void nextEnqueue();

    void seek(int page, String contextData, Callback<T> callback);
}
