package com.melrevik.libclean.mode;

import com.app.core.CategoryDetailData;

/**
 * A WeChat category in the deep clean list.
 */
public class JunkChildWx extends JunkChild {
    public int mDeepCleanPos;
    public CategoryDetailData mode;
}
