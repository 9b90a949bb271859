/*
 * Holds five fixed directory path suffixes for gallery recycle or trash folders. They are gathered
 * in TRASH_PATHS, the only public member, and the remaining constants are private.
 */
package com.app.core;

public class TrashPaths {
    private static final String COLOROS_RECYCLER_PATH = "/.ColorOSGalleryRecycler";
    private static final String COLOROS_RECYCLE_PATH = "/Android/data/com.coloros.gallery3d/files/Recycler/recycle_0";
    private static final String GALLERY_RECYCLE_PATH = "/Pictures/.Gallery2/recycle/bins/0";
    private static final String MIUI_TRASH_PATH = "/MIUI/Gallery/cloud/.trashBin";
    public static final String[] TRASH_PATHS = {GALLERY_RECYCLE_PATH, "/.vivoRecycleBin", COLOROS_RECYCLE_PATH, MIUI_TRASH_PATH, COLOROS_RECYCLER_PATH};
    private static final String VIVO_RECYCLE_PATH = "/.vivoRecycleBin";
}
