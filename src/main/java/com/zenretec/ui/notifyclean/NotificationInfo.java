package com.zenretec.ui.notifyclean;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One notification taken off the status bar by the notification-clean service: who posted it,
 * what it said, when, and the intent that opens it.
 */
public class NotificationInfo {
    /** Package the entry is filed under. */
    public String pkg;
    /** Label of that package. */
    public String appName;
    public CharSequence title;
    public CharSequence content;
    /** Post time in ms. */
    public long time;
    /** The notification's content intent. */
    public PendingIntent intent;
    public Bitmap icon;
}
