/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.network;

import java.io.InputStream;

public final class OKHttpClientManager {
    private static final OKHttpClientManager INSTANCE = new OKHttpClientManager();

    private OKHttpClientManager() {
    }

    public static OKHttpClientManager getInstance() {
        return INSTANCE;
    }

    public void setCertificates(InputStream[] certificates, InputStream caCert, String password) {
    }
}
