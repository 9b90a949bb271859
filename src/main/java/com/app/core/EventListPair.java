package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.List;

/**
 * Entries and items sent side by side.
 */
public class EventListPair extends BaseEntity {

    @Log2345JsonAlias("entries")
    List<EventEntry> entries;
    @Log2345JsonAlias("items")
    List<EventItem> items;

    public static EventListPair of(List<EventEntry> entries, List<EventItem> items) {
        EventListPair pair = new EventListPair();
        pair.entries = entries;
        pair.items = items;
        return pair;
    }
}
