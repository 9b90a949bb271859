package com.melrevik.libclean.mode;

import com.app.core.CategoryGroup;

/**
 * A picture category in the deep clean list.
 */
public class JunkChildPic extends JunkChild {
    public int mDeepCleanPos;
    public CategoryGroup mPicFile;
}
