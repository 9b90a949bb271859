package com.app.core;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import org.json.JSONObject;

/**
 * Reports the main client's settings once per start (a self-commit event, type 6): version, channel and
 * the log switches in force.
 */
public class SettingsReporter {

    private static final String TAG = "SettingsReporter";

    private final IClientImpl client;

    public SettingsReporter(IClientImpl client) {
        this.client = client;
    }

    public void start() {
        if (client == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.putOpt("version", client.getVersionName("unknown"));
            data.putOpt("versionCode", client.getVersionCode(-1));
            data.putOpt("channel", client.getChannel(""));
            data.putOpt("statistics", ProcessChecker.isStatisticsEnabled());
            data.putOpt("network", ProcessChecker.isNetworkEnabled());
            data.putOpt("pageTracking", ProcessChecker.isPageTracking());
            data.putOpt("date", DeviceUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
            client.addEvent(new JsonEvent(6, data));
        } catch (Exception e) {
            Logger2.getLogger(TAG).e(e, "start");
        }
    }
}
