/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.network.callback;

/** Result of a user-centre request; override what is needed. */
public abstract class JsonCallback<T> {
    public void onResponse(T response) {
    }

    public void onResultFailed(T response) {
    }

    public void onError(Exception e) {
    }
}
