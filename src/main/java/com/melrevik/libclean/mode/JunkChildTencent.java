package com.melrevik.libclean.mode;

import com.app.core.FileEntry;

import java.util.List;

/**
 * Junk of a Tencent app (WeChat, QQ) with the files it stands for.
 */
public class JunkChildTencent extends JunkChild {
    public String packageName;
    public String appName;
    public List<FileEntry> filePaths;
}
