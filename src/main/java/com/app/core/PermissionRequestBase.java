package com.app.core;

import android.app.Activity;
import android.content.Context;

/**
 * A permission request bound to its host; the host's context is kept for logging.
 */
public abstract class PermissionRequestBase<H extends PermissionHost> {

    protected final H host;
    protected final Context context;

    public PermissionRequestBase(H host) {
        this.host = host;
        this.context = host == null ? null : host.getContext();
    }

    public abstract void requestPermission(Activity activity);
}
