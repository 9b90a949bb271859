package com.melrevik.libclean.mode;

import java.util.ArrayList;

/**
 * Files left behind by an app that is no longer installed.
 */
public class JunkChildResidual extends JunkChild {
    public String packageName;
    public int packageId;
    public ArrayList<String> paths;
    public ArrayList<String> docPaths;
}
