package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Guides the user to the app's system settings page to switch on a permission the app cannot ask
 * for itself (storage, shortcut creation), with a short hint of what to switch on.
 */
public class StorageGuideDialog {
    private final Context context;

    public StorageGuideDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ToastUtil.show("请在“权限”中开启所需权限");
        } catch (Exception e) {
            ToastUtil.show("请在系统设置中为本应用开启所需权限");
        }
    }
}
