package com.app.core;

import java.util.ArrayList;

/**
 * The one "suggested clean" row of the WeChat/QQ result list: the categories safe to clean at once
 * (priority 1), and whether any of them is being cleaned (status 1) or done (status 2).
 */
public class JunkSuggestGroup {
    public ArrayList<DownloadTask> items;
    public boolean hasType1;
    public boolean hasType2;
    public long totalSize;
}
