package com.app.core;

/**
 * One plain event line of an EventListPair.
 */
public class EventItem extends BaseEntity {
}
