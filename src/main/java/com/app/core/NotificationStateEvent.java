package com.app.core;

/**
 * Posted on the event bus when the notification-clean switch changes, so open notification-clean
 * pages can re-read it.
 */
public class NotificationStateEvent {
}
