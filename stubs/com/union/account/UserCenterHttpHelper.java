/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.union.account;

import android.content.Context;

/** Fetches the login settings from the user centre; not reachable here, the defaults stay. */
public final class UserCenterHttpHelper {
    private UserCenterHttpHelper() {
    }

    public static void fetchLoginConfig(Context context, String mid) {
    }
}
