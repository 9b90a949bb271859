package com.app.core;

import android.os.Handler;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Periodic upload of a client's stored events: each commit loads a snapshot of the events it handles,
 * uploads them and, once the server accepted them, removes them from the recorder. A failed upload keeps
 * them for the next commit.
 */
public abstract class BaseEventUploader extends PeriodicCommitLoop {

    /** Seconds between two commits while the loop runs. */
    public static final int COMMIT_INTERVAL_SECONDS = 30;

    protected final IEventRecorder recorder;
    private final Handler handler = new Handler(WorkerThreadHelper.getLooper());

    public BaseEventUploader(IClientImpl client, IEventRecorder recorder) {
        super(client);
        this.recorder = recorder;
    }

    protected abstract List<IEvent> loadEvents(IClientImpl client);

    protected abstract boolean upload(IClientImpl client, List<IEvent> events);

    protected abstract void clearSnapshot();

    @Override
    public void start() {
        startLoop(TimeUnit.SECONDS, COMMIT_INTERVAL_SECONDS);
    }

    @Override
    protected void doCommit() {
        IClientImpl client = getClient();
        List<IEvent> events = loadEvents(client);
        if (events == null || events.isEmpty()) {
            return;
        }
        if (upload(client, events)) {
            clearSnapshot();
        }
    }

    /**
     * Commits once now, on the worker thread, whether or not the loop runs.
     */
    protected void uploadPending() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doCheckAndCommit();
            }
        });
    }

    /**
     * Name of the client's own store, where a pending event may wait.
     */
    protected String getStoreKey() {
        return "log2345_" + getClient().getProjectName();
    }

    protected List<JSONObject> toJsonList(List<JsonEvent> events) {
        List<JSONObject> list = new ArrayList<>();
        if (events == null) {
            return list;
        }
        for (JsonEvent event : events) {
            JSONObject json = event == null ? null : event.toJson();
            if (json != null) {
                list.add(json);
            }
        }
        return list;
    }
}
