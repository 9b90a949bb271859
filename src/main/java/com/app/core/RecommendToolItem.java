package com.app.core;

import android.net.Uri;

/**
 * One recommended tool on a clean result page. CleanResultItems builds them; ToolRecommendView
 * and ToolItemGridViewBinder show them, and a tap opens the route of its type.
 */
public class RecommendToolItem {
    public int type;
    public String title;
    public String action;
    public Uri iconUri;
    public int iconRes;
    public CharSequence tip;
    public int score;
    /** Set by the result page from the item's permission check; a disabled item ignores taps. */
    public boolean enabled = true;
}
