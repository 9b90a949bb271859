/*
 * Uploads recorded events and applies the server's reply. loadEvents gathers the events of a valid
 * in-memory snapshot for a fixed set of ids, plus one pending event read from project preferences,
 * and keeps both in fields. upload encodes that list with EventCodec, wraps the JSON events in an
 * EventRequest, posts it through ApiCaller and, on a successful ActivateConfig, hands the config
 * to ActiveStatsManager. clearSnapshot then discards exactly what the last load kept, and flush
 * starts the inherited uploadPending.
 */
package com.app.core;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class EventCommitTask extends BaseEventUploader {

    /**
     * The ids handed to recorder.getEventsSnapshot when in-memory events are loaded.
     */
    private static int[] snapshotEventIds = {1, 2, 3, 4, 5, 7, 8, 9, 10, 11};
    private final String logTag;

    /**
     * Set by loadEvents and released by clearSnapshot, so the snapshot removed is the same one
     * whose events were sent.
     */
    private IEventRecorder.EventSnapshot snapshot;
    /**
     * The pending event from the last load; when it is non-null, clearSnapshot also clears the
     * stored pending entry.
     */
    private IEvent pendingEvent;

    public EventCommitTask(IClientImpl impl, IEventRecorder recorder) {
        super(impl, recorder);
        // The project name is part of the tag, so log lines from clients of different projects can
        // be told apart.
        logTag = "EveCmt-" + impl.getProjectName();
    }

    private EventPayload buildEventPayload(List<JsonEvent> jsonEvents, List<JsonEvent> pendingEvents) {
        if (CollectionUtils.isEmptyList(jsonEvents) && CollectionUtils.isEmptyList(pendingEvents)) {
            return null;
        }
        EventPayload body = new EventPayload();
        List<JSONObject> eventsJson = toJsonList(jsonEvents);
        List<JSONObject> pendingsJson = toJsonList(pendingEvents);
        body.setEvents(eventsJson);
        body.setPendingEvents(pendingsJson);
        return body;
    }

    private EventRequest buildRequestBody(IClientImpl client, List<IEvent> events) {
        List<JsonEvent> jsonEvents = new LinkedList<>();
        List<JsonEvent> pendingEvents = new LinkedList<>();

        // Every JSON event of the loaded types is committed; the pending list stays empty
        for (IEvent event : events) {
            // Events that are not JsonEvent are logged with their type and dropped, so they never
            // reach the request body.
            if (!(event instanceof JsonEvent)) {
                Logger2.getLogger(getLogTag()).warn("unknown event type %s", event.getEventType());
                continue;
            }
            jsonEvents.add((JsonEvent) event);
        }

        EventRequest body = EventRequest.create(client);
        List<JSONObject> eventsJson = toJsonList(jsonEvents);
        List<JSONObject> pendingsJson = toJsonList(pendingEvents);
        body.setEvents(eventsJson);
        body.setPendingEvents(pendingsJson);
        return body;
    }

    private EventListPair buildEventListPair(List<EventItem> items, List<EventEntry> entries) {
        return EventListPair.of(entries, items);
    }

    private JSONObject firstEventJson(List<JsonEvent> jsonEvents) {
        if (CollectionUtils.isEmptyList(jsonEvents)) {
            return null;
        }
        List<JSONObject> eventsJson = toJsonList(jsonEvents);
        return CollectionUtils.isNotEmptyList(eventsJson) ? eventsJson.get(0) : null;
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    protected boolean upload(IClientImpl client, List<IEvent> events) {
        // If encoding leaves nothing, no request is made and the upload reports failure.
        events = EventCodec.processEvents(events, true);
        if (CollectionUtils.isEmptyList(events)) {
            return false;
        }
        Context context = client.getContext();
        client.getProjectName();

        EventRequest body = buildRequestBody(client, events);
        // The debug flag is read once, so the body and response logs are either both written or
        // both skipped.
        boolean isDebug = Logger2.isDebugEnabled();
        if (isDebug) {
            Logger2.getLogger(getLogTag()).debug("post body: %s", body);
        }

        ActivateConfig config = ApiCaller.request(client, body);
        if (isDebug) {
            Logger2.getLogger(getLogTag()).debug("response : %s", config);
        }

        // A null response counts as failure, and the config is applied only when the response
        // reports success.
        boolean success = config != null && config.isSuccess();
        if (success) {
            ActiveStatsManager.applyConfig(context, config);
        }
        return success;
    }

    @Override
    protected List<IEvent> loadEvents(IClientImpl client) {
        List<IEvent> allEvents = new LinkedList<>();

        // load ram events
        IEventRecorder.EventSnapshot snapshot = recorder.getEventsSnapshot(snapshotEventIds);
        // The snapshot is kept only when isValid() is true, so clearSnapshot later removes exactly
        // that one.
        if (snapshot != null && snapshot.isValid()) {
            this.snapshot = snapshot;
            List<IEvent> events = snapshot.getEvents();
            if (events != null && events.size() > 0) {
                allEvents.addAll(events);
            }
        }

        // load pending events
        IEvent pending = EventStore.loadPending(client.getProjectPrefAccessor());
        // A null result means nothing is pending, and the field is left unchanged.
        if (pending != null) {
            this.pendingEvent = pending;
            allEvents.add(pending);
        }
        return allEvents;
    }

    @Override
    protected void clearSnapshot() {
        if (snapshot != null) {
            recorder.removeEventsSnapshot(snapshot);
        }
        if (pendingEvent != null) {
            // Clears the stored pending event under the inherited store key.
            EventStore.clear(getStoreKey());
        }
        // Resetting both fields makes a second call do nothing until loadEvents fills them again.
        snapshot = null;
        pendingEvent = null;
    }

    public void flush() {
        uploadPending();
    }
}
