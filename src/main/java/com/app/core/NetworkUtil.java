package com.app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Connectivity state and addresses of this device, for requests, reports and the diagnostics
 * page.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ConnectivityUtils.getActiveNetworkInfo(manager);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileActive(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "WiFi", "2G", "3G", "4G", "UNKNOWN" for other mobile networks, or null when offline.
     */
    public static String getNetworkType() {
        return DeviceInfo3.getNetworkType();
    }

    /**
     * The network type for reports: "wifi", "2g"/"3g"/"4g", "unknown" for other mobile networks,
     * "none" when offline.
     */
    public static String getBearer() {
        String type = getNetworkType();
        return type == null ? "none" : type.toLowerCase(Locale.US);
    }

    /**
     * The mobile network's type name, such as "LTE"; "" when not on mobile data.
     */
    public static String getMobileType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        return info.getSubtypeName();
    }

    /**
     * The SIM operator's name, "" when unknown.
     */
    public static String getCarrier(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager == null ? null : manager.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The first non-loopback address of any interface that is up; "" when there is none.
     *
     * @param useIPv4 true for an IPv4 address, false for IPv6
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    int scope = host.indexOf('%');
                    return scope < 0 ? host : host.substring(0, scope);
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * The Wi-Fi address when on Wi-Fi, else the first IPv4 address of the device.
     */
    public static String getIpAddress(Context context) {
        if (isWifiActive(context)) {
            String wifiIp = getWifiIpAddress(context);
            if (!TextUtils.isEmpty(wifiIp)) {
                return wifiIp;
            }
        }
        return getIpAddress(true);
    }

    public static String getClientIp(Context context) {
        return getIpAddress(context);
    }

    /**
     * The IPv4 address on the Wi-Fi network, "" when not connected.
     */
    @SuppressWarnings("deprecation")
    public static String getWifiIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip == 0) {
                return "";
            }
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The DNS servers of the active network; empty when unknown.
     */
    public static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<>();
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager == null ? null : manager.getActiveNetwork();
            LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
            if (properties != null) {
                for (InetAddress address : properties.getDnsServers()) {
                    servers.add(address.getHostAddress());
                }
            }
        } catch (Throwable ignored) {
        }
        return servers;
    }

    /**
     * The host's addresses, comma separated, or the failure's message when it cannot be resolved.
     * Blocks while resolving, so it must not run on the main thread.
     */
    public static String resolveHost(String host) {
        try {
            StringBuilder result = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(address.getHostAddress());
            }
            return result.toString();
        } catch (Throwable e) {
            return "failed: " + e.getMessage();
        }
    }
}
