/*
 * Handles the settings dialog that RetryRequestCallback opens, reporting the click once per denied
 * permission with source 1. Declining closes the dialog, records the config as denied and resumes
 * the retry flow with the next config. Accepting hands the config to
 * PermissionFlow.showSettingsDialog, which opens system settings and continues the flow
 * afterwards.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionStatistics;

import java.util.Iterator;
import java.util.List;

class RetrySettingsDialogListener implements OnConfirmClickListener {
    final RetryRequestCallback outer;
    final List permissions;

    RetrySettingsDialogListener(RetryRequestCallback outer, List permissions) {
        this.outer = outer;
        this.permissions = permissions;
    }

    public void onNegativeClick(View view) {
        Iterator iterator = this.permissions.iterator();

        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            PermissionStatistics.reportClick(this.outer.activity, item, "setting_dialog", "#not_setting", 1, this.outer.config.mimeType);
        }

        // The tag matches the one showSettingsDialog dismisses on the positive path, so the same
        // dialog is closed either way.
        PermissionDialogs.dismissDialogByTag(this.outer.activity, "PmsSettingDialog");
        PermissionFlow.deniedRequests.add(this.outer.config);
        this.outer.remaining.remove(this.outer.config);
        PermissionFlow.continueRequest(this.outer.activity, "", this.outer.callback, this.outer.remaining, 1);
    }

    public void onPositiveClick(View view) {
        Iterator iterator = this.permissions.iterator();

        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            PermissionStatistics.reportClick(this.outer.activity, item, "setting_dialog", "#go_setting", 1, this.outer.config.mimeType);
        }

        PermissionFlow.showSettingsDialog(this.outer.activity, 1, this.outer.config, this.outer.remaining, this.outer.callback);
    }
}
