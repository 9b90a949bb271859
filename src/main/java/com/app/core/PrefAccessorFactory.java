package com.app.core;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * The log library's common stored values (device ids, channel, uid ...).
 */
public final class PrefAccessorFactory {

    public static final String PREFS_NAME = "log2345_common";

    private PrefAccessorFactory() {
    }

    public static IPrefAccessor get(Context context) {
        return PrefAccessorCache.getPrefAccessor(context, PREFS_NAME);
    }
}
