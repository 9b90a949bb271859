/*
 * Handles the settings dialog that BasicRequestCallback opens for a recursive config with an
 * always-denied permission. Confirming reports "#go_setting" per permission with source 0. It then
 * passes the config and remaining list to PermissionFlow.showSettingsDialog, which opens system
 * settings and resumes the basic flow after the user returns.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionStatistics;

import java.util.Iterator;
import java.util.List;

class SettingsDialogListener implements OnConfirmClickListener {
    final BasicRequestCallback outer;
    final List permissions;

    SettingsDialogListener(BasicRequestCallback outer, List permissions) {
        this.outer = outer;
        this.permissions = permissions;
    }

    public void onNegativeClick(View view) {
    }

    public void onPositiveClick(View view) {
        Iterator iterator = this.permissions.iterator();

        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            PermissionStatistics.reportClick(this.outer.activity, item, "setting_dialog", "#go_setting", 0, this.outer.config.mimeType);
        }

        PermissionFlow.showSettingsDialog(this.outer.activity, 0, this.outer.config, this.outer.remaining, this.outer.callback);
    }
}
