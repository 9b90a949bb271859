/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.fastverify;

import android.content.Context;

/** One-key phone login; not available here, so there is no launcher. */
public final class FastVerifyManager {
    private static final FastVerifyManager INSTANCE = new FastVerifyManager();

    private FastVerifyManager() {
    }

    public static FastVerifyManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public FastVerifyLauncher getFastVerifyLauncher() {
        return null;
    }
}
