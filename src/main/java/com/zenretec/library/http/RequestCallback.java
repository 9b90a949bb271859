package com.zenretec.library.http;

/**
 * Outcome of a request: onSuccess or onFail, then onCompleted.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFail(int errorCode, String message);

    void onCompleted();
}
