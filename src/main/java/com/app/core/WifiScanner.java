/*
 * Builds a one-off report about the current Wi-Fi connection and hands it to WMActivity.start.
 * startWifiScan moves the work to BackgroundExecutor.runOnBackground, where reportWifiConnection
 * reads the connection info from WifiManager and resolves the SSID. It checks a network-ID list,
 * held in a static field and persisted as JSON through NetworkUtils, to decide whether this is the
 * first connection. It then matches the network against the configured networks to set a flag that
 * is false only for matched open or WEP networks, builds a description and counts devices from
 * /proc/net/arp. Failures are caught and printed, so no exception leaves the report path.
 */
package com.app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ex.f.WMActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

public class WifiScanner {
    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;
    /**
     * Fallback returned by getConnectedSsid when no SSID can be resolved; reportWifiConnection
     * compares against it.
     */
    public static final String UNKNOWN_SSID = "unknownWifiSSid";

    private static final String TAG = "wifiScan";

    /**
     * Network IDs already seen, loaded lazily from storage on first use and appended to in memory.
     */
    private static List<Integer> connectedNetworkIds;

    public static void saveNetworkIds(List<Integer> lists)  {
        // Any serialization or storage exception is dropped without logging.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(lists);
            NetworkUtils.setSaveWifiIds(json);
        } catch (Exception e) {

        }
    }

    static void scanWifi() {
        reportWifiConnection();
    }

    public static int countArpDevices() {
        // Counting starts at 1, so the result is one more than the number of counted ARP entries.
        int max = 1;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            // The first line is read and discarded as the header.
            if (bufferedReader.readLine() == null) {
                Logger.debug("scanner","getDeviceCountByArp: null");
            }
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    String line2 = line.trim();
                    // Columns are taken at fixed offsets, so lines shorter than 63 characters
                    // after trimming are ignored, as are lines containing IP in any case.
                    if (line2.length() >= 63) {
                        if (!line2.toUpperCase(Locale.US).contains("IP")) {
                            String ip = line2.substring(0, 17).trim();
                            String flag = line2.substring(29, 32).trim();
                            String mac = line2.substring(41, 63).trim();
                            // Entries with an all-zero MAC are not counted; for example, two rows
                            // with real MACs and one all-zero row give 3.
                            if (!mac.contains("00:00:00:00:00:00")) {
                                max++;
                                Logger.debug(TAG, "getDeviceCountByArp: mac= " + mac + " ; ip= " + ip + " ;flag= " + flag);
                            }
                        }
                    }
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            // On a read error, the count reached so far is returned.
            Logger.debug(TAG,e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return max;

    }
    public static String getSsid(WifiConfiguration configuration) {
        if (configuration == null) {
            return "";
        }
        String ssid = configuration.SSID;
        if (!TextUtils.isEmpty(ssid)) {
            // All double quotes are removed, so a quoted "Home" becomes Home; a null SSID is
            // returned as null.
            ssid = ssid.replace("\"", "");
        }
        return ssid;
    }

    public static String getConnectedSsid(WifiInfo connectionInfo) {
        if (connectionInfo == null) return "";

        String ssid = connectionInfo.getSSID();
        // Android reports an SSID containing unknown when the name is not available to the app, so
        // the extra info of the active network is used instead; AppContextHolder.getContext() must
        // be non-null here.
        if (ssid != null && ssid.toLowerCase().contains("unknown")) {
            Context context = AppContextHolder.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(cm);
                if (info != null && info.isConnected()) {
                    ssid = info.getExtraInfo();
                }
            }
        }
        if (!TextUtils.isEmpty(ssid) && ssid != null) {
            ssid = ssid.replace("\"", "");
        }
        // A null or empty value becomes UNKNOWN_SSID at this point, so the result is never null or
        // empty.
        if (TextUtils.isEmpty(ssid)) {
            ssid = UNKNOWN_SSID;
        }
        return ssid;
    }

    public static int getSecurityType(WifiConfiguration wifiConfig) {
        if (wifiConfig == null) {
            return SECURITY_OPEN;
        }
        BitSet allowedKeyManagement = wifiConfig.allowedKeyManagement;
        if (allowedKeyManagement == null) {
            return SECURITY_OPEN;
        }

        // Checks run in the order PSK, then EAP or 802.1X, then WEP; a config allowing both PSK
        // and EAP is reported as PSK.
        if(allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if(wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        // WEP is inferred only from a non-null first WEP key; wepKeys itself must be non-null.
        return (wifiConfig.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_OPEN;
    }

    public static List<Integer> loadNetworkIds() {
        List<Integer> lists = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            // A null stored string or bad JSON leaves lists null, which becomes a new empty list
            // below.
            lists = gson.fromJson(NetworkUtils.getSaveWifiIds(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lists == null) {
            lists = new ArrayList<Integer>();
        }
        return lists;
    }

    private static void reportWifiConnection() {
        try {
            // Uses the WifiManager of the application context; a null manager or null connection
            // info ends the report silently.
            WifiManager wifiMgr = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo == null) {
                    return;
                }
                String ssid = getConnectedSsid(wifiInfo);
                if (connectedNetworkIds == null) {
                    connectedNetworkIds = loadNetworkIds();
                }
                // The network ID is recorded and persisted the first time it is seen, so only the
                // first report for that ID has isFirstTimeConnected true.
                boolean isFirstTimeConnected = !connectedNetworkIds.contains(wifiInfo.getNetworkId());
                if (isFirstTimeConnected) {
                    connectedNetworkIds.add(wifiInfo.getNetworkId());
                    saveNetworkIds(connectedNetworkIds);
                }
                // 开放或 WEP 网络为 false，其余（含未匹配到配置）为 true
                boolean isUnknownWifi = true;
                List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
                // A null result from getConfiguredNetworks is treated as an empty list, leaving
                // isUnknownWifi true.
                for (WifiConfiguration config : configs == null ? new ArrayList<WifiConfiguration>() : configs) {
                    String knownSsid = getSsid(config);
                    // Only configurations with the connected network ID are considered; knownSsid
                    // is computed before this check.
                    if (wifiInfo.getNetworkId() != config.networkId) {
                        continue;
                    }
                    // When the SSID could not be resolved, the matching config supplies it; for
                    // example, connected ID 5 with the fallback SSID and config 5 allowing WPA_PSK
                    // gives that config's name and isUnknownWifi true.
                    if (UNKNOWN_SSID.equals(ssid)) {
                        int security = getSecurityType(config);
                        if (security == SECURITY_OPEN || security == SECURITY_WEP) {
                            ssid = knownSsid;
                            isUnknownWifi = false;
                        } else {
                            isUnknownWifi = true;
                            ssid = knownSsid;
                        }
                        break;
                    }
                    // Otherwise the names must also match exactly; if no config matches, ssid is
                    // unchanged and isUnknownWifi stays true.
                    if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(knownSsid) && ssid != null && ssid.equals(knownSsid)) {
                        int security = getSecurityType(config);
                        if (security == SECURITY_OPEN || security == SECURITY_WEP) {
                            isUnknownWifi = false;
                        } else {
                            isUnknownWifi = true;
                        }
                        break;
                    }
                }

                String description = buildConnectionMessage(isFirstTimeConnected, ssid);
                // countArpDevices reads the ARP table here, on the same background thread, before
                // WMActivity.start is called.
                WMActivity.start(isUnknownWifi, description, countArpDevices(), isFirstTimeConnected);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private static String buildConnectionMessage(boolean isFirstConnection, String ssid) {
        StringBuilder builder = new StringBuilder();
        // The prefix marks either a first connection or an existing one; an empty ssid leaves only
        // the prefix.
        if (isFirstConnection) {
            builder.append("首次连接：");
        } else {
            builder.append("已连接：");
        }
        if (!TextUtils.isEmpty(ssid)) {
            builder.append(ssid);
        }
        return builder.toString();
    }

    public static void startWifiScan() {
        // Returns immediately; the whole report runs inside BackgroundExecutor.runOnBackground.
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                WifiScanner.scanWifi();
            }
        });
    }
}
