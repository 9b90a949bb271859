package com.app.core;

import android.util.SparseArray;

/**
 * Folders the WeChat and QQ scans walk, by group, relative to the storage root. "***" stands for
 * each account folder (WeChatAccountScanner.expandAccountPaths fills it in).
 * WeChat: 1 cache, 2 temp files, 3 chat pictures, 4 chat videos, 5 voice, 6 received files,
 * 7 saved pictures. QQ: 1001 running cache, 1002 chat pictures, 1003 videos, 1005 received files,
 * 1006 saved pictures.
 */
public class PathConfig {

    private static final String WX = "/tencent/MicroMsg/***/";
    private static final String WX_DATA = "/Android/data/com.tencent.mm/MicroMsg/***/";
    private static final String QQ = "/tencent/MobileQQ/";
    private static final String QQ_DATA = "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/";

    private static volatile PathConfig instance;

    private final SparseArray<String[]> groups = new SparseArray<>();

    private PathConfig() {
        groups.put(1, new String[]{WX + "sns", WX_DATA + "sns"});
        groups.put(2, new String[]{WX + "avatar", WX + "brandicon", WX_DATA + "avatar"});
        groups.put(3, new String[]{WX + "image2", WX_DATA + "image2"});
        groups.put(4, new String[]{WX + "video", WX_DATA + "video"});
        groups.put(5, new String[]{WX + "voice2", WX_DATA + "voice2"});
        groups.put(6, new String[]{"/tencent/MicroMsg/Download", "/Android/data/com.tencent.mm/MicroMsg/Download"});
        groups.put(7, new String[]{"/Pictures/WeiXin"});
        groups.put(1001, new String[]{QQ + "diskcache", QQ + "thumb", QQ_DATA + "diskcache"});
        groups.put(1002, new String[]{QQ + "chatpic", QQ_DATA + "chatpic"});
        groups.put(1003, new String[]{QQ + "shortvideo", QQ_DATA + "shortvideo"});
        groups.put(1005, new String[]{"/tencent/QQfile_recv", "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"});
        groups.put(1006, new String[]{"/tencent/QQ_Images", "/Pictures/QQ"});
    }

    public static PathConfig getInstance() {
        if (instance == null) {
            synchronized (PathConfig.class) {
                if (instance == null) {
                    instance = new PathConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A copy of the group's folders; null for an unknown group.
     */
    public String[] getPaths(int group) {
        String[] paths = groups.get(group);
        return paths == null ? null : paths.clone();
    }
}
