/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.e;

import java.util.Calendar;

public final class TimeHelper {
    private TimeHelper() {
    }

    /** Whether two times, in seconds, fall on the same local day. */
    public static boolean isSameDay(long firstSeconds, long secondSeconds) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(firstSeconds * 1000L);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(secondSeconds * 1000L);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
