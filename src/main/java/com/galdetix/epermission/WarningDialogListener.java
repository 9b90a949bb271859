/*
 * Handles the warning dialog that BasicRequestCallback opens when a recursive config is denied
 * without an always-denied permission. Confirming reports the click per permission and closes the
 * dialog. It then calls continueRequest with the config still at the head of remaining, so
 * requestNextPermission asks for the same config again.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionStatistics;

import java.util.Iterator;
import java.util.List;

class WarningDialogListener implements OnConfirmClickListener {
    final BasicRequestCallback outer;
    final List permissions;

    WarningDialogListener(BasicRequestCallback outer, List permissions) {
        this.outer = outer;
        this.permissions = permissions;
    }

    public void onNegativeClick(View view) {
    }

    public void onPositiveClick(View view) {
        // The deniedList from BasicRequestCallback may be null; then no click is reported, but the
        // flow still continues.
        if (this.permissions != null) {
            Iterator iterator = this.permissions.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                PermissionStatistics.reportClick(this.outer.activity, item, "warning_dialog", "#known", 0, this.outer.config.mimeType);
            }
        }

        PermissionDialogs.dismissDialogByTag(this.outer.activity, "PmsWarningDialog");
        PermissionFlow.continueRequest(this.outer.activity, "#warning_dialog", this.outer.callback, this.outer.remaining, 0);
    }
}
