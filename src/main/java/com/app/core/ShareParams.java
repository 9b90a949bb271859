package com.app.core;

import android.net.Uri;

/**
 * A new instance starts in text mode and enabled; MODE_FILE is the only other mode value.
 */
public class ShareParams {
    public static final int MODE_TEXT = 1;
    public static final int MODE_FILE = 2;
    
    public int mode = MODE_TEXT;
    
    public boolean enabled = true;
    
    public String content;
    
    public String title;
    
    public String url;
    
    public boolean hasImage;
    
    public Uri imageUri;
}
