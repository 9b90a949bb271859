package com.app.core;

/**
 * The device helpers of DeviceUtils under the name the statistics and traffic code use, plus the
 * choice of how per-app traffic is read.
 */
public class DebugConfig extends DeviceUtils {

    /**
     * True reads per-uid traffic through the hidden network stats service; false (the default)
     * uses TrafficStats.
     */
    public static boolean useReflectedTraffic = false;
}
