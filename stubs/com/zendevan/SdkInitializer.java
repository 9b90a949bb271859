/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan;

import android.app.Application;

import com.zendevan.config.UcDefaultConfig;

/** Finishes start-up: without a server there is no login config to load, the defaults stay. */
final class SdkInitializer {
    private SdkInitializer() {
    }

    static void init(Application app, UcDefaultConfig config) {
        UserCenterSDK.getInstance().initResultOnMain(200, "init user center success");
    }
}
