package com.app.core;

import android.content.Intent;

/**
 * A click target of a notification's RemoteViews: the view id and the service intent it sends.
 */
public class NotificationAction {
    public final int viewId;
    public final Intent intent;

    public NotificationAction(int viewId, Intent intent) {
        this.viewId = viewId;
        this.intent = intent;
    }
}
