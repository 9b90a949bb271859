package com.app.core;

import android.app.Activity;
import android.content.Context;

/**
 * Base of a runtime permission handler: holds the context the requests run in (the host) and
 * declares how a request is made, answered and turned into a request object of type R.
 */
public abstract class PermissionFramework<R> {
    protected Context context;

    public PermissionFramework(Context context) {
        this.context = context;
    }

    public Context getHost() {
        return context;
    }

    public abstract void request(PermissionCallback callback);

    public abstract void requestFromActivity(Activity activity, int requestCode);

    public abstract R createRequest(PermissionCallback callback);

    public abstract void onRequestPermissionsResult(int[] grantResults, PermissionCallback callback);
}
