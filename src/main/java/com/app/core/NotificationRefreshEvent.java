package com.app.core;

/**
 * Posted on the event bus when the caught notifications should be read again.
 */
public class NotificationRefreshEvent {
}
