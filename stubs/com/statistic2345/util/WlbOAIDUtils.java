/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345.util;

public final class WlbOAIDUtils {
    private WlbOAIDUtils() {
    }

    /** No advertising id is available here. */
    public static String getOaid() {
        return "";
    }
}
