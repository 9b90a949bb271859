/*
 * Declares the storage contract for events. recordEvents stores in-memory events, and
 * getEventsSnapshot captures a set of them by ID together with a timestamp. removeEventsSnapshot
 * takes that snapshot back to delete it. EventSnapshot is the holder with final fields passed
 * between those last two calls.
 */
package com.galdetix.bigdatalog.log2345.internal.client.ability;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.app.core.CollectionUtils3;

import java.util.List;

/**
 * 事件记录器
 */
public interface IEventRecorder {

    /**
     * 记录事件
     * @param events 内存事件列表
     */
    void recordEvents(List<IEvent> events);

    /**
     * 获取事件快照
     * @param eventIds 事件ID列表
     * @return 事件快照
     */
    EventSnapshot getEventsSnapshot(int[] eventIds);

    /**
     * 删除事件快照
     * @param snapshot 事件快照
     */
    void removeEventsSnapshot(EventSnapshot snapshot);

    class EventSnapshot {

        private final List<IEvent> events;
        private final long timestamp;
        private final int[] eventIds;

        private EventSnapshot(long timestamp, List<IEvent> events, int[] eventIds) {
            this.timestamp = timestamp;
            this.events = events;
            this.eventIds = eventIds;
        }

        /**
         * Returns null instead of a snapshot when ts is zero or negative, when events is null or
         * empty, or when eventIds is null, so callers must null-check the result. An empty
         * eventIds array is accepted. The list and array are kept by reference, not copied.
         */
        public static EventSnapshot create(long ts, List<IEvent> events, int[] eventIds) {
            if (ts <= 0 || CollectionUtils3.isEmptyList(events) || eventIds == null) return null;
            return new EventSnapshot(ts, events, eventIds);
        }

        public int[] getEventIds() {
            return eventIds;
        }

        public List<IEvent> getEvents() {
            return events;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isValid() {
            return timestamp > 0 && eventIds != null && CollectionUtils3.isNotEmptyList(events);
        }

    }
}
