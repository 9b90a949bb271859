package com.app.core;

import android.app.Activity;
import android.content.Context;

/**
 * Where a permission request runs: its context, and the system request it issues with a request code.
 */
public interface PermissionHost {

    Context getContext();

    void requestPermission(Activity activity, int requestCode);
}
