package com.app.core;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import org.json.JSONObject;

/**
 * Reports the device's activation for the main client, once while it is not activated today: an
 * activation event (type 5) is queued and sent, and the server's answer to that commit activates it.
 */
public class ActivationReporter {

    private static final String TAG = "ActivationReporter";

    private final IClientImpl client;

    public ActivationReporter(IClientImpl client) {
        this.client = client;
    }

    public void start() {
        if (client == null) {
            return;
        }
        Context context = client.getContext();
        if (context == null || ActiveStatsManager.isActivatedToday(context)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.putOpt("actionID", "activate");
            data.putOpt("version", client.getVersionName("unknown"));
            data.putOpt("channel", client.getChannel(""));
            data.putOpt("timeMills", System.currentTimeMillis());
            client.addEvent(new JsonEvent(5, data));
            client.flushAndSendNow();
        } catch (Exception e) {
            Logger2.getLogger(TAG).e(e, "start");
        }
    }
}
