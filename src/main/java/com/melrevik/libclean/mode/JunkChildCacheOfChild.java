package com.melrevik.libclean.mode;

import java.util.ArrayList;

/**
 * One cache folder kind of an app, found under one or more paths.
 */
public class JunkChildCacheOfChild extends JunkChild {
    public String packageName;
    public String appName;
    public String fileTip;
    public int type;
    public ArrayList<String> paths;
    /** Android 11 and later: the same folders as document paths. */
    public ArrayList<String> documentPaths;
}
