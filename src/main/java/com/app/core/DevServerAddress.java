package com.app.core;

import com.facebook.common.logging.FLog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.facebook.react.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

public class DevServerAddress {

    /** Host name of the localhost. */
    public static final String LOCALHOST = "localhost";

    /** IP address of the localhost from an Android emulator. */
    public static final String EMULATOR_HOST = "10.0.2.2";

    /** IP address of the localhost for a Genymotion emulator. */
    public static final String GENYMOTION_HOST = "10.0.3.2";

    /** System property containing the host where the server runs to get the bundle. */
    public static final String METRO_HOST_PROP = "metro.host";
    /**
     * Once set, even to "" after a failure, getprop is never run again in this process.
     */
    private static String cachedMetroHost;
    private static final String TAG = "oO00000o";

    /** Returns the development server host and port for the given port. */
    public static String getHostPortFromPort(Integer port) {
        return formatHostPort(port);
    }

    /**
     * Returns the ADB reverse command used.
     *
     * @param context — The Android application context, used to get application resources.
     * @return the ADB reverse command used.
     */
    public static String getAdbReverseCommand(Context context) {
        Integer port = getDevServerPort(context);
        return buildAdbReverseCommand(port);
    }

    /**
     * Returns the ADB reverse command used.
     *
     * @param port — Metro dev server port
     * @return the ADB reverse command used.
     */
    public static String buildAdbReverseCommand(Integer port) {
        // Port 8081 gives "adb reverse tcp:8081 tcp:8081". A null port prints as "null".
        return "adb reverse tcp:" + port + " tcp:" + port;
    }

    /**
     * Returns the development server port.
     * @param context — The Android application context, used to get application resources.
     * @return the development server port
     * @throws Resources.NotFoundException if the resource can't be found
     */
    private static Integer getDevServerPort(Context context) {
        Resources resources = context.getResources();
        return resources.getInteger(R.integer.react_native_dev_server_port);
    }

    @SuppressWarnings("UnusedMethod")
    public static String getDeviceName() {
        String deviceName;
        // On VirtualBox only the model is used; elsewhere it looks like "MODEL - RELEASE - API
        // SDK_INT".
        if (isVirtualBox()) {
            deviceName = android.os.Build.MODEL;
        } else {
            deviceName =
                    android.os.Build.MODEL +
                            " - " +
                            Build.VERSION.RELEASE +
                            " - " +
                            "API " +
                            Build.VERSION.SDK_INT;
        }
        return deviceName;
    }

    private static Integer getDevServerPortValue(Context context) {
        Resources resources = context.getResources();
        return resources.getInteger(R.integer.react_native_dev_server_port);
    }

    /**
     * Returns the development server address, based on
     * {@code R.integer.react_native_dev_server_port}.
     *
     * @return the development server address
     */
    public static String getHostPortForContext(Context context) {
        return formatHostPort(getDevServerPortValue(context));
    }

    /**
     * Synchronized so that concurrent first callers start only one getprop process.
     */
    private static synchronized String getMetroHost() {
        if (cachedMetroHost != null) {
            return cachedMetroHost;
        }

        String result = "";
        java.lang.Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process =
                    Runtime.getRuntime()
                            .exec(new String[] {"/system/bin/getprop", METRO_HOST_PROP});
            bufferedReader =
                    new BufferedReader(
                            new InputStreamReader(
                                    process.getInputStream(), Charset.forName("UTF-8")));
            String line = "";
            // Only the last output line is kept. No output leaves the host as "".
            while ((line = bufferedReader.readLine()) != null) {
                result = line;
            }
            cachedMetroHost = result;
        } catch (Exception e) {
            FLog.w(TAG, "Failed to query for " + METRO_HOST_PROP + " prop:", e);
            // Any failure caches "" so that formatHostPort falls back to the defaults.
            cachedMetroHost = "";
        } finally {
            // The reader is closed and the process destroyed on both the success and failure
            // paths.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    // Ignore.
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return cachedMetroHost;
    }

    /**
     * Returns the development server address, based on
     * {@code R.integer.react_native_dev_server_port}.
     *
     * @return the development server address
     * @throws Resources.NotFoundException if the resource can't be found
     */
    public static String getHostPort(Context context) {
        return formatHostPort(getDevServerPort(context));
    }

    private static String formatHostPort(int port) {
        // Use the METRO_HOST_PROP to configure the host
        String host = getMetroHost();
        // An empty property picks a default. The vbox check runs first, so a fingerprint matching
        // both gets the Genymotion address.
        if (host.equals("")) {
            if (isVirtualBox()) {
                host = GENYMOTION_HOST;
            } else if (isGenericEmulator()) {
                host = EMULATOR_HOST;
            } else {
                host = LOCALHOST;
            }
        }
        return String.format(Locale.US, "%s:%d", host, port);
    }

    private static boolean isVirtualBox() {
        return Build.FINGERPRINT.contains("vbox");
    }

    private static boolean isGenericEmulator() {
        // Matches "generic" anywhere in the fingerprint, or the sdk_gphone prefix.
        return Build.FINGERPRINT.contains("generic") ||
                Build.FINGERPRINT.startsWith("google/sdk_gphone");
    }
}
