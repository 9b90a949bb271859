/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.sdk;

import com.zendevan.listener.ImageLoaderListener;

public final class UserCenter2345Library {
    private static final UserCenter2345Library INSTANCE = new UserCenter2345Library();

    private UserCenter2345Library() {
    }

    public static UserCenter2345Library getInstance() {
        return INSTANCE;
    }

    public void addImageLoaderListener(ImageLoaderListener listener) {
    }
}
