/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.statistics;

/** Login page statistics: accepted, nothing is sent. */
public final class UcLoginStatisticsUtils {
    private UcLoginStatisticsUtils() {
    }

    public static void sendLoginPageEvent(String type, String page, String status) {
    }
}
