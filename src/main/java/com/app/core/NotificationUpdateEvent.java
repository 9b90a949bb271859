package com.app.core;

/**
 * Posted on the event bus when the list of caught notifications changed.
 */
public class NotificationUpdateEvent {
}
