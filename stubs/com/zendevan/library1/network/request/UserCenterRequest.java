/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.network.request;

import android.os.Handler;
import android.os.Looper;

import com.zendevan.library1.network.callback.JsonCallback;

import java.io.IOException;

/** A user-centre request; with no server reachable it ends in onError, on the main thread. */
public class UserCenterRequest {

    public void execute(final JsonCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new IOException("user centre not reachable")));
    }
}
