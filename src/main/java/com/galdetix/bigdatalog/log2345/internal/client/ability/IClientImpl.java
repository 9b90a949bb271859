package com.galdetix.bigdatalog.log2345.internal.client.ability;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * One log client (a project): its identity, its stored state and the events it queues and sends.
 * Getters taking a value return it when the client has none of its own.
 */
public interface IClientImpl extends ILog2345Client {

    Context getContext();

    String getProjectName();

    boolean isMainProject();

    IPrefAccessor getProjectPrefAccessor();

    String getVersionName(String defValue);

    int getVersionCode(int defValue);

    String getChannel(String defValue);

    String getHeaderExtend(String defValue);

    void addEvent(IEvent event);

    void sendNow();

    void flushAndSendNow();

    void startCommit();

    void reportError(String type, String message);

    void reportError(String type, Throwable throwable);
}
