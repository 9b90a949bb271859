package com.zenretec.library.http;

/**
 * Result of an enqueued call, delivered on the main thread.
 */
public interface Callback<T> {

    void onResponse(Call<T> call, T response);

    void onFailure(Call<T> call, Throwable t);
}
