package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * One event a client keeps in its own store until the next commit sends it (the stored event's type
 * and JSON).
 */
public final class EventStore {

    static final String KEY_PENDING_EVENT = "pending_event";
    static final String KEY_PENDING_TYPE = "pending_event_type";

    private EventStore() {
    }

    public static IEvent loadPending(IPrefAccessor accessor) {
        if (accessor == null) {
            return null;
        }
        String content = accessor.getString(KEY_PENDING_EVENT, null);
        int type = accessor.getInt(KEY_PENDING_TYPE, 0);
        if (TextUtils.isEmpty(content) || type <= 0) {
            return null;
        }
        BigDataEvent event = EventCodec.createEvent(content, type);
        return EventCodec.isValidEvent(event) ? event : null;
    }

    public static void savePending(IPrefAccessor accessor, IEvent event) {
        if (accessor == null || !EventCodec.isValidEvent(event)) {
            return;
        }
        accessor.putString(KEY_PENDING_EVENT, EventCodec.serializeEvent(event));
        accessor.putInt(KEY_PENDING_TYPE, event.getEventType());
    }

    public static void clear(String storeKey) {
        IPrefAccessor accessor = PrefAccessorCache.getPrefAccessor(GlobalConfig.getContext(), storeKey);
        if (accessor != null) {
            accessor.remove(KEY_PENDING_EVENT);
            accessor.remove(KEY_PENDING_TYPE);
        }
    }
}
