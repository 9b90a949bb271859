/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.e;

/** Whether the user agreed to the user centre's protocol. */
public final class PackageWhitelist {
    private static volatile boolean protocolAgreed;

    private PackageWhitelist() {
    }

    public static void setProtocolAgreed(boolean agreed) {
        protocolAgreed = agreed;
    }
}
