/*
 * Keeps a process-wide registry of IClientImpl instances keyed by app key, plus two lazily filled
 * shortcuts for a cached client and a default client. getOrCreateClient is the only place clients
 * are built: it rejects invalid configs, reuses any client already stored under the same key, and
 * otherwise creates a DefaultClient, starts its commit and records it in both the map and the
 * list. The two init methods build different configs, one from channel and app version data and
 * one from fixed values, then pass them through getOrCreateClient. The map and list are guarded by
 * the class lock, while the volatile shortcuts are read without it; two threads racing on first
 * init both reach getOrCreateClient, which hands back the same client for the same key.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientRegistry {
    private static volatile IClientImpl defaultClient;
    private static volatile IClientImpl cachedClient;
    /**
     * Holds one client per app key; later configs with a known key get the existing client.
     */
    private static final Map<String, IClientImpl> clientsByKey = new HashMap<>();
    /**
     * Keeps creation order; startAllCommits walks this list.
     */
    private static final List<IClientImpl> allClients = new ArrayList<>();
    private static final String sdkName = "mbangsdk";
    private static final String appKey = "YOUR_APP_KEY";

    public ClientRegistry() {
    }

    @Nullable
    public static synchronized IClientImpl getClientByKey(String appKey) {
        // A null or empty key returns null without touching the map.
        return TextUtils.isEmpty(appKey) ? null : clientsByKey.get(appKey);
    }

    @Nullable
    public static IClientImpl initCachedClient(Context context) {
        if (context == null) {
            return null;
        } else if (cachedClient != null) {
            return cachedClient;
        } else {
            String channel = ChannelInfo.getChannel(context, "");
            String deviceChannel = ChannelInfo.getDeviceChannel(context, "");
            String versionName = AppInfo2.getVersionName(context, "unknown");
            int versionCode = AppInfo2.getVersionCode(context, -1);
            String anyChannel = ChannelInfo.getAnyChannel(context, "");
            String fallbackChannel = ChannelInfo.getFallbackChannel("");
            ClientConfig builder = new ClientConfig(context);
            // The chained setters place the channel in the SDK name, the device channel in the app
            // key and the any-channel value in the phone field.
            builder.setSdkName(channel).setAppKey(deviceChannel).setVersionName(versionName).setVersionCode(versionCode).setFallbackChannel(fallbackChannel).setPhone(anyChannel);
            // When the config is invalid this stores null, so the next call tries again.
            return cachedClient = getOrCreateClient(builder);
        }
    }

    @Nullable
    public static IClientImpl initDefaultClient(Context context) {
        if (context == null) {
            return null;
        } else if (defaultClient != null) {
            return defaultClient;
        } else {
            String channel = ChannelInfo.getChannel(context, "unknown");
            // The config comes from Log2345Initializer.createSender, then fixed SDK name, key and
            // version values are applied.
            ClientConfig builder = Log2345Initializer.createSender(context);
            builder.setSdkName("mbangsdk").setAppKey("YOUR_APP_KEY").setVersionName("1.0.2").setVersionCode(56).setPhone(channel);
            return defaultClient = getOrCreateClient(builder);
        }
    }

    public static synchronized IClientImpl getOrCreateClient(ClientConfig builder) {
        // An invalid config registers nothing and returns null.
        if (!builder.isValid()) {
            return null;
        } else {
            String appKey = builder.appKey;

            IClientImpl client = clientsByKey.get(appKey);
            if (client != null) {
                return client;
            } else {
                client = new DefaultClient(builder);
                // Commit is started once at creation, before the client becomes visible in the map
                // or list.
                client.startCommit();
                allClients.add(client);
                clientsByKey.put(appKey, client);
                return client;
            }
        }
    }

    public static synchronized List<IClientImpl> getAllClients() {
        // Returns a copy, so callers can iterate without holding the class lock while clients are
        // added.
        return new ArrayList<>(allClients);
    }

    public static void initClient(Context context) {
        if (context == null) {
            return;
        }
        // initCachedClient has already stored the same value; this assignment repeats it.
        cachedClient = initCachedClient(context);
    }

    /**
     * Calls startCommit again on every registered client, including ones already started when they
     * were created.
     */
    public static synchronized void startAllCommits() {
        for (IClientImpl client : allClients) {
            client.startCommit();
        }

    }
}
