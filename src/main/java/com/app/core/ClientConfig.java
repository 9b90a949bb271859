package com.app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * What one log client is made of: its project name, the key other processes address it by, the app's
 * version and channel, and an extra header value. Built with chained setters, then handed to
 * ClientRegistry.getOrCreateClient.
 */
public class ClientConfig {

    final Context context;
    String sdkName;
    String appKey;
    String versionName;
    int versionCode;
    String fallbackChannel;
    String phone;

    public ClientConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public ClientConfig setSdkName(String sdkName) {
        this.sdkName = sdkName;
        return this;
    }

    public ClientConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ClientConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public ClientConfig setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public ClientConfig setFallbackChannel(String fallbackChannel) {
        this.fallbackChannel = fallbackChannel;
        return this;
    }

    public ClientConfig setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * A client needs a context and the key it is registered under.
     */
    public boolean isValid() {
        return context != null && !TextUtils.isEmpty(appKey);
    }
}
