/*
 * Turns raw event data into typed events and cleans up event batches. createEvent picks the event
 * class for a numeric type from EVENT_TYPE_TO_CLASS and parses the JSON content with JsonUtils,
 * and serializeEvent converts a valid event back to JSON. processEvents drops invalid events from
 * the caller's list and, when asked, collapses duplicate type 9 events through
 * mergeDuplicateEvents before appending them back.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventCodec {

	/**
	 * Types 9, 10 and 101 have their own classes, and the other listed codes parse as JsonEvent.
	 * An unlisted code such as 4 has no class.
	 */
	private static final SparseArray<Class<? extends BigDataEvent>> EVENT_TYPE_TO_CLASS;

	static {
		EVENT_TYPE_TO_CLASS = new SparseArray<>();
		EVENT_TYPE_TO_CLASS.put(1, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(2, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(3, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(5, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(6, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(12, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(7, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(8, JsonEvent.class);
		EVENT_TYPE_TO_CLASS.put(9, MergeableEvent.class);
		EVENT_TYPE_TO_CLASS.put(10, BufferedEvent.class);
		EVENT_TYPE_TO_CLASS.put(101, EventRecord.class);
		EVENT_TYPE_TO_CLASS.put(11, JsonEvent.class);
	}

	public static boolean isValidEvent(IEvent event) {
		if (event != null && event.isValid()) {
			return true;
		}
		return false;
	}

	// 合并重复事件
	private static List<MergeableEvent> mergeDuplicateEvents(List<MergeableEvent> events) {
		// Duplicates are detected through the events' equals and hashCode. The first event in each
		// group is kept and absorbs the later ones via merge. The result follows HashMap order,
		// not input order.
		List<MergeableEvent> result = new LinkedList<>();
		if (CollectionUtils3.isEmptyList(events)) {
			return events;
		}
		Map<MergeableEvent, MergeableEvent> filterData = new HashMap<>();// 用来过滤重复的事件
		for (MergeableEvent event : events) {
			if (!isValidEvent(event)) {
				continue;
			}
			if (filterData.get(event) == null) {// 此key没重复
				filterData.put(event, event);
			} else {
				filterData.get(event).merge(event);
			}
		}
		result.addAll(filterData.keySet());
		return result;
	}

	/**
	 * Edits the given list in place, so the list must support removal. Returns null for an empty
	 * list; otherwise it returns that same list, with the merged type 9 events moved to the end.
	 */
	public static List<IEvent> processEvents(List<IEvent> events, boolean merged) {
		if (CollectionUtils3.isEmptyList(events))
			return null;
		// 去除非法的事件，然后合并类型为9的事件
		Iterator<IEvent> itr = events.iterator();
		List<MergeableEvent> mergeableEvents = new LinkedList<MergeableEvent>();
		while (itr.hasNext()) {
			IEvent event = itr.next();
			if (!isValidEvent(event)) {
				itr.remove();
				continue;
			}
			if (merged && event.getEventType() == 9) {// 取出可合并的事件
				mergeableEvents.add((MergeableEvent) event);
				itr.remove();
			}
		}

		// 合并后重新加入列表
		if (mergeableEvents.size() > 0) {
			List<MergeableEvent> mergeEvents = EventCodec.mergeDuplicateEvents(mergeableEvents);
			events.addAll(mergeEvents);
		}

		return events;
	}

	public static String serializeEvent(IEvent event) {
		if (!isValidEvent(event)) {
			return null;
		}
		return JsonUtils.toJson(event);
	}


	/**
	 * 根据事件type创建对应事件
	 *
	 * @param content
	 * @param eventType
	 * @return
	 */
	public static BigDataEvent createEvent(String content, int eventType) {
		BigDataEvent event = null;
		// Returns null for empty content, for a type of 0 or less, or for an unmapped type.
		if (!TextUtils.isEmpty(content) && eventType > 0) {
			Class<? extends BigDataEvent> cls = EVENT_TYPE_TO_CLASS.get(eventType);
			if (cls != null) {
				event = JsonUtils.fromJson(content, cls);
			}
		}
		return event;
	}
}
