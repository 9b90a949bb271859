/*
 * Adapts Callback so that subclasses implement only onResponse; failures are ignored unless
 * onFailure is overridden.
 */
package com.app.core;

import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;

public abstract class ResponseCallback<T> implements Callback<T> {
    @Override
    public abstract void onResponse(Call<T> call, T response);

    @Override
    public void onFailure(Call<T> call, Throwable e) {
    }
}
