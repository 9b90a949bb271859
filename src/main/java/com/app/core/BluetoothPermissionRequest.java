/*
 * Bluetooth permission request that logs the start of the request window, then asks its host for
 * permission, passing the fixed value 1.
 */
package com.app.core;

import android.app.Activity;

public class BluetoothPermissionRequest extends PermissionRequestBase<PermissionHost> {
    public BluetoothPermissionRequest(PermissionHost host) {
        super(host);
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionEventLogger.logRequestWindowStart(context);
        host.requestPermission(activity, 1);
    }
}
