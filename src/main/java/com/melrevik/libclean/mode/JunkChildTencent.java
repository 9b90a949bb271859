package com.melrevik.libclean.mode;

import com.app.core.FileEntry;

import java.util.List;

/**
 * Junk of a Tencent app (WeChat, QQ) with the files it stands for: one sub-item of the app's
 * cache entry, selected like any other cache sub-item.
 */
public class JunkChildTencent extends JunkChildCacheOfChild {
    public List<FileEntry> filePaths;
}
