/*
 * Receives event strings from other processes over a bound AIDL interface and hands them to an
 * in-process client. onBind returns one shared stub. Each addEvent call decodes the string with
 * EventCodec and keeps only valid EventRecord results. handleRemoteEvent then uses the record's
 * source as a key to look up the client in ClientRegistry and passes it the unwrapped event.
 */
package com.galdetix.bigdatalog.log2345.internal.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.app.core.ClientRegistry;
import com.app.core.EventBase;
import com.app.core.EventRecord;
import com.app.core.EventCodec;
import com.app.core.Logger2;
import com.app.core.StringUtils2;
import com.statistic2345.bigdatalog.ILog2345Service;

/**
 * log2345进程间通讯服务类，用于接收外部信息
 */
public class Log2345Service extends Service {

    private static final String TAG = Log2345Service.class.getSimpleName();

    /**
     * One stub instance serves every binding, and its methods run on binder threads rather than
     * the main thread.
     */
    ILog2345Service.Stub binder = new ILog2345Service.Stub() {
        @Override
        public void addEvent(String event) {
            // Null or empty strings are dropped before any logging or decoding.
            if (TextUtils.isEmpty(event)) return;

            if (Logger2.isEnabled()) Logger2.getLogger(TAG).i("add event: %s", event);
            EventBase evt = EventCodec.createEvent(event, 101);
            if (EventCodec.isValidEvent(evt) && evt instanceof EventRecord) {
                EventRecord record = (EventRecord) evt;
                // 处理该事件
                handleRemoteEvent(record);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void handleRemoteEvent(EventRecord record) {
        String clientKey = record.getSource();
        EventBase event = record.toEvent();

        // An event with no source key or no inner event is dropped silently, and so is one whose
        // key has no registered client.
        if (StringUtils2.isAnyEmpty(clientKey) || event == null) return;
        if (Logger2.isEnabled()) Logger2.getLogger(TAG).i("handEventRemote  addEvent: %s", event.toString());
        IClientImpl client = ClientRegistry.getClientByKey(clientKey);
        if (client != null) {
            // 添加事件
            client.addEvent(event);
        }
    }
}
