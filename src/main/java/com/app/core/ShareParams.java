package com.app.core;

import android.net.Uri;

/**
 * One row of the notification-clean settings list. A new instance is an app row
 * (VIEW_TYPE_ITEM) and enabled; VIEW_TYPE_GROUP is the only other view type. cleanEnabled is the
 * row's switch: the app's notifications are cleaned.
 */
public class ShareParams {
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_GROUP = 2;
    
    public int viewType = VIEW_TYPE_ITEM;
    
    public boolean enabled = true;
    
    public String content;
    
    public String title;
    
    public String packageName;
    
    public boolean cleanEnabled;
    
    public Uri imageUri;
}
