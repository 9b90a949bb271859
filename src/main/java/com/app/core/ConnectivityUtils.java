package com.app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network without letting a missing manager or a platform failure escape.
 */
public class ConnectivityUtils {

    /**
     * The active network, or null when there is none, the manager is null or the query fails
     * (for instance without the network-state permission).
     */
    @SuppressWarnings("deprecation")
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        }
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
