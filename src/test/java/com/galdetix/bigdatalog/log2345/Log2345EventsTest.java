package com.galdetix.bigdatalog.log2345;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.app.core.BigDataEvent;
import com.app.core.EventCodec;
import com.app.core.EventDatabaseRecorder;
import com.app.core.EventRecord;
import com.app.core.JsonEvent;
import com.app.core.MergeableEvent;
import com.app.core.ProcessChecker;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Log2345EventsTest {

    @Test
    public void recordSentThroughAddEventRebuildsTheClientsEvent() throws Exception {
        JsonEvent action = new JsonEvent(3, new JSONObject().put("actionID", "open_download"));
        // the text another process hands to Log2345Service.addEvent
        String payload = EventCodec.serializeEvent(EventRecord.create("app-key", action));

        BigDataEvent received = EventCodec.createEvent(payload, 101);
        assertTrue(received instanceof EventRecord);
        EventRecord record = (EventRecord) received;
        assertEquals("app-key", record.getSource());
        JsonEvent rebuilt = (JsonEvent) record.toEvent();
        assertEquals(3, rebuilt.getEventType());
        assertEquals("open_download", rebuilt.toJson().getString("actionID"));

        assertNull(EventRecord.create("", action));
        assertNull(EventCodec.createEvent(payload, 4));
    }

    @Test
    public void pageUsageOfOnePageMergesAndInvalidEventsDrop() {
        List<IEvent> events = new ArrayList<>(Arrays.<IEvent>asList(
                MergeableEvent.create("Home", 1000, 1, "1.0", "c"),
                MergeableEvent.create("Home", 500, 2, "1.0", "c"),
                MergeableEvent.create("Tools", 300, 1, "1.0", "c"),
                new JsonEvent(5, null)));

        List<IEvent> processed = EventCodec.processEvents(events, true);

        assertEquals(2, processed.size());
        for (IEvent event : processed) {
            assertEquals(9, event.getEventType());
        }
    }

    @Test
    public void snapshotRemovalDeletesOnlyTheSnapshotsTypes() throws Exception {
        IEventRecorder recorder = EventDatabaseRecorder.getInstance(RuntimeEnvironment.getApplication(), "test");
        recorder.recordEvents(Arrays.<IEvent>asList(
                new JsonEvent(5, new JSONObject().put("n", 1)),
                new JsonEvent(12, new JSONObject().put("n", 2))));

        IEventRecorder.EventSnapshot snapshot = recorder.getEventsSnapshot(new int[]{5});
        assertEquals(1, snapshot.getEvents().size());
        recorder.removeEventsSnapshot(snapshot);

        assertNull(recorder.getEventsSnapshot(new int[]{5}));
        assertEquals(2, ((JsonEvent) recorder.getEventsSnapshot(new int[]{12}).getEvents().get(0)).toJson().getInt("n"));
    }

    @Test
    public void snapshotRemovalKeepsTheEventsPastItsLimit() throws Exception {
        IEventRecorder recorder = EventDatabaseRecorder.getInstance(RuntimeEnvironment.getApplication(), "batch");
        // One batch, so every event carries the same time; a snapshot reads 500 of them.
        List<IEvent> batch = new ArrayList<>();
        for (int i = 1; i <= 501; i++) {
            batch.add(new JsonEvent(5, new JSONObject().put("n", i)));
        }
        recorder.recordEvents(batch);

        IEventRecorder.EventSnapshot snapshot = recorder.getEventsSnapshot(new int[]{5});
        assertEquals(500, snapshot.getEvents().size());
        recorder.removeEventsSnapshot(snapshot);

        IEventRecorder.EventSnapshot rest = recorder.getEventsSnapshot(new int[]{5});
        assertEquals(1, rest.getEvents().size());
        assertEquals(501, ((JsonEvent) rest.getEvents().get(0)).toJson().getInt("n"));
    }

    @Test
    public void debugLogSetterEnablesTheLog() {
        ProcessChecker.setDebugLogEnabled(true);
        assertTrue(ProcessChecker.isLogEnabled());
    }
}
