/*
 * Collects items from any thread and hands them in batches to a callback on the WorkerThreadHelper
 * looper. Every add or addAll restarts a 300 ms quiet timer, so a burst of items is delivered as
 * one list.
 */
package com.galdetix.bigdatalog.log2345.internal;

import android.os.Handler;
import android.os.Message;

import com.app.core.WorkerThreadHelper;

import java.util.LinkedList;
import java.util.List;

public class DebounceBuffer<T> {
    public interface FlushCallback<T> {
        void onFlush(List<T> data);
    }

    private static final int MSG_FLUSH = 101;
    private static final int DELAY_MS = 300;

    private final Handler handler;
    private final List<T> buffer = new LinkedList<>();

    private final FlushCallback callback;

    public DebounceBuffer(FlushCallback callback) {
        handler = new Handler(WorkerThreadHelper.getLooper(), new Handler.Callback() {


            @Override
            public boolean handleMessage(Message msg) {
                flush();
                return true;
            }
        });
        this.callback = callback;
    }

    /**
     * Copies and clears the buffer under the lock, then calls the callback outside it so that new
     * adds are not blocked; the list passed on may be empty.
     */
    private void flush() {
        List<T> buf = new LinkedList<>();
        synchronized (DebounceBuffer.this) {
            if (buffer.size() > 0) {
                buf.addAll(buffer);
                buffer.clear();
            }
        }

        callback.onFlush(buf);
    }

    public void add(T item) {
        if (null == item) {
            return;
        }

        synchronized (this) {
            buffer.add(item);
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, DELAY_MS);
        }
    }

    public void addAll(List<T> items) {
        if (null == items || items.size() == 0) {
            return;
        }
        synchronized (this) {
            buffer.addAll(items);
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, DELAY_MS);
        }
    }

    /**
     * Posts a flush to the worker looper without cancelling a pending delayed one, so that later
     * message may deliver an empty list.
     */
    public void flushNow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }
}
