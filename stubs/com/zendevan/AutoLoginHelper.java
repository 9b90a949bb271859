/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan;

/** Signing in again with stored credentials needs the server; it fails without one. */
final class AutoLoginHelper {
    private AutoLoginHelper() {
    }

    static void autoLogin(String ticket, String cookie, String fp, String syncCode) {
        UserCenterSDK.getInstance().onLoginFail(404, "user centre not reachable");
    }
}
