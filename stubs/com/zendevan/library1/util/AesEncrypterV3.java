/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.util;

/** Key and IV of the user centre's encryption, set at start-up. */
public final class AesEncrypterV3 {
    public static String KEY;
    public static String IV;

    private AesEncrypterV3() {
    }
}
