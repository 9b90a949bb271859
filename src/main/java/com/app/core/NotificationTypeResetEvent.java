package com.app.core;

/**
 * Tells the home page that the notification type it was opened with has been handled.
 */
public class NotificationTypeResetEvent {
}
