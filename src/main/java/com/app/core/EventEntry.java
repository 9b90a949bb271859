package com.app.core;

/**
 * One stored event entry of an EventListPair.
 */
public class EventEntry extends BaseEntity {
}
