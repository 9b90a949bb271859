package com.app.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The log client a ClientConfig describes. Its events go through a LocalEventDispatcher (stored, then
 * committed by the uploaders); page visits become page-start and page-usage events; errors become error
 * events. The SDK's own default client ("mbangsdk") is not the main project.
 */
public class DefaultClient implements IClientImpl {

    private static final String SDK_PROJECT_NAME = "mbangsdk";

    private final Context context;
    private final String projectName;
    private final String versionName;
    private final int versionCode;
    private final String channel;
    private final String headerExtend;
    private final LocalEventDispatcher dispatcher;
    private final String launchId = UUID.randomUUID().toString();
    private final Map<String, Long> pageStarts = new HashMap<>();

    public DefaultClient(ClientConfig config) {
        this.context = config.context;
        this.projectName = TextUtils.isEmpty(config.sdkName) ? config.appKey : config.sdkName;
        this.versionName = config.versionName;
        this.versionCode = config.versionCode;
        this.channel = config.phone;
        this.headerExtend = config.fallbackChannel;
        this.dispatcher = new LocalEventDispatcher(context, config.appKey, this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public boolean isMainProject() {
        return !SDK_PROJECT_NAME.equals(projectName);
    }

    @Override
    public IPrefAccessor getProjectPrefAccessor() {
        return PrefAccessorCache.getPrefAccessor(context, "log2345_" + projectName);
    }

    @Override
    public String getVersionName(String defValue) {
        return TextUtils.isEmpty(versionName) ? defValue : versionName;
    }

    @Override
    public int getVersionCode(int defValue) {
        return versionCode > 0 ? versionCode : defValue;
    }

    @Override
    public String getChannel(String defValue) {
        return TextUtils.isEmpty(channel) ? defValue : channel;
    }

    @Override
    public String getHeaderExtend(String defValue) {
        return TextUtils.isEmpty(headerExtend) ? defValue : headerExtend;
    }

    @Override
    public void addEvent(IEvent event) {
        dispatcher.addEvent(event);
    }

    @Override
    public void sendNow() {
        dispatcher.sendNow();
    }

    @Override
    public void flushAndSendNow() {
        dispatcher.flushAndSendNow();
    }

    @Override
    public void startCommit() {
        dispatcher.startCommit();
    }

    @Override
    public void onEvent(String actionId) {
        new EventBuilder(this, actionId).send();
    }

    @Override
    public void onPageStart(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        synchronized (pageStarts) {
            pageStarts.put(pageName, SystemClock.elapsedRealtime());
        }
        BufferedEvent event = BufferedEvent.create(pageName, launchId, getVersionName("unknown"), getChannel(""));
        if (event != null) {
            addEvent(event);
        }
    }

    @Override
    public void onPageEnd(String pageName) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(pageName);
        }
        if (start == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        MergeableEvent event = MergeableEvent.create(pageName, duration, 1, getVersionName("unknown"), getChannel(""));
        if (event != null) {
            addEvent(event);
        }
    }

    @Override
    public void reportError(String type, String message) {
        JsonEvent event = EventFactory.createErrorEvent(type, message, getVersionName("unknown"), getChannel(""));
        if (event != null) {
            addEvent(event);
        }
    }

    @Override
    public void reportError(String type, Throwable throwable) {
        if (throwable != null) {
            reportError(type, Log.getStackTraceString(throwable));
        }
    }
}
