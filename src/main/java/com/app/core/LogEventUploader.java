/*
 * Uploads recorded events of type 12 for one client. loadEvents takes a snapshot of those events
 * from the recorder and keeps it in a field. upload turns the events into JSON and posts them
 * through ApiCaller. clearSnapshot removes the snapshot's events from the recorder and forgets it,
 * so it only has an effect after loadEvents has stored a valid snapshot.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 事件上传实现
 */
public class LogEventUploader extends BaseEventUploader {

    private final String projectName;
     private IEventRecorder.EventSnapshot snapshot;

    public LogEventUploader(IClientImpl client, IEventRecorder recorder) {
        super(client, recorder);
        // String concatenation turns a null project name into the text null, so getLogTag never
        // returns null.
        this.projectName = client.getProjectName() + "";
    }

    private DataResponse buildRequest(IClientImpl client, List<IEvent> events) {
        List<JsonEvent> jsonEvents = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            IEvent event = events.get(i);
            int type = event.getEventType();
            // Only type 12 events are cast to JsonEvent and sent; any other type is logged and
            // left out of the body.
            if (type == 12) {
                jsonEvents.add((JsonEvent) event);
            } else {
                LogFactory.tag(getLogTag()).error("unknown event type %s", type);
            }
        }
        return DataResponse.create(client, toJsonList(jsonEvents));
    }

    // 快照事件类型
    private static final int[] snapshotEventTypes = new int[] {
            12,
    };

    @Override
    protected String getLogTag() {
        return projectName;
    }

    @Override
    protected void clearSnapshot() {
        if (snapshot != null) {
            recorder.removeEventsSnapshot(snapshot);
        }
        snapshot = null;
    }

    @Override
    protected List<IEvent> loadEvents(IClientImpl client) {
        List<IEvent> sendEvents = new LinkedList<>();
        IEventRecorder.EventSnapshot eventsSnapshot = recorder.getEventsSnapshot(snapshotEventTypes);
        // A missing or invalid snapshot yields an empty list and leaves any previously stored
        // snapshot in place.
        if (eventsSnapshot == null || !eventsSnapshot.isValid()) return sendEvents;
        snapshot = eventsSnapshot;
        List<IEvent> list = snapshot.getEvents();
         if (list != null && list.size() > 0) {
            sendEvents.addAll(list);
        }
        return sendEvents;
    }

    @Override
    protected boolean upload(IClientImpl client, List<IEvent> events) {
        DataResponse body = buildRequest(client, events);
        boolean printLog = LogFactory.isLoggable();
        if (printLog) {
            LogFactory.tag(getLogTag()).debug("post body: %s", body);
        }
        ScanResponse scanResponse = ApiCaller.postEvents(client,
                body);
        if (printLog) {
            LogFactory.tag(getLogTag()).debug("response : %s", scanResponse);
        }
        // Reports success only for a non-null response whose isSuccess is true; a null response
        // counts as failure.
        return scanResponse != null && scanResponse.isSuccess();
    }
}
