/*
 * Uploads recorded events of type 6 for one project. loadEvents takes a snapshot of those events
 * from the recorder and keeps it in a field. upload turns the events into a JSON list payload,
 * sends it through ApiCaller and reports success only for a non-null response whose isSuccess is
 * true. clearSnapshot removes the kept snapshot's events from the recorder and forgets it.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelfCmtUploader extends BaseEventUploader {
    /**
     * Only type 6 is requested from the recorder; buildPayload checks for the same value.
     */
    private static int[] eventTypes = new int[]{6};

    private final String tag;
    private IEventRecorder.EventSnapshot snapshot;

    public SelfCmtUploader(IClientImpl impl, IEventRecorder eventRecorder) {
        super(impl, eventRecorder);
        // Includes the project name so log lines from different projects can be told apart.
        tag = "SelfCmt-" + impl.getProjectName();
    }

    /**
     * Each type 6 event is cast to JsonEvent; events of any other type are logged as warnings and
     * left out of the payload.
     */
    private ListResponse buildPayload(IClientImpl clientImpl, List<IEvent> events) {
        List<JsonEvent> jsonEvents = new ArrayList<>();
        for (IEvent event : events) {
            if (event.getEventType() == 6) {
                jsonEvents.add((JsonEvent) event);
            } else {
                LogFactory.getLogger(getLogTag()).w("unknown event type %s", event.getEventType());
            }
        }
        return ListResponse.create(clientImpl, toJsonList(jsonEvents));
    }

    @Override
    protected String getLogTag() {
        return tag;
    }

    @Override
    protected void clearSnapshot() {
        if (null != snapshot) {
            recorder.removeEventsSnapshot(snapshot);
        }
        snapshot = null;
    }

    @Override
    protected List<IEvent> loadEvents(IClientImpl clientImpl) {
        IEventRecorder eventRecorder = recorder;
        List<IEvent> events = new LinkedList<>();
        // A null or invalid snapshot leaves any earlier snapshot field in place and returns an
        // empty list.
        IEventRecorder.EventSnapshot snapshot = eventRecorder.getEventsSnapshot(eventTypes);
        if (null != snapshot && snapshot.isValid()) {
            this.snapshot = snapshot;
            List<IEvent> raw = snapshot.getEvents();
            if (null != raw && raw.size() > 0) {
                events.addAll(raw);
            }
        }
        return events;
    }

    @Override
    protected boolean upload(IClientImpl clientImpl, List<IEvent> events) {
        ListResponse postBody = buildPayload(clientImpl, events);
        // The debug flag is read once, so the request and response logs are either both written or
        // both skipped.
        boolean isDebug = LogFactory.isDebug();
        if (isDebug) {
            LogFactory.getLogger(getLogTag()).d("post body: %s", postBody);
        }
        ApiResponse response = ApiCaller.parse(clientImpl, postBody);
        if (isDebug) {
            LogFactory.getLogger(getLogTag()).d("response : %s", response);
        }
        return null != response && response.isSuccess();
    }
}
