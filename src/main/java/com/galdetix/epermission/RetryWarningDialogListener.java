/*
 * Handles confirmation of the retry-flow warning dialog by reporting the click per denied
 * permission and closing the dialog. continueRequest then runs without removing the config, so
 * requestNextPermissionInFlow requests the same config again.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionStatistics;

import java.util.Iterator;
import java.util.List;

class RetryWarningDialogListener implements OnConfirmClickListener {
    final RetryRequestCallback outer;
    final List permissions;

    RetryWarningDialogListener(RetryRequestCallback outer, List permissions) {
        this.outer = outer;
        this.permissions = permissions;
    }

    public void onNegativeClick(View view) {
    }

    public void onPositiveClick(View view) {
        if (this.permissions != null) {
            Iterator iterator = this.permissions.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                PermissionStatistics.reportClick(this.outer.activity, item, "warning_dialog", "#known", 1, this.outer.config.mimeType);
            }
        }

        PermissionDialogs.dismissDialogByTag(this.outer.activity, "PmsWarningDialog");
        // RetryRequestCallback has already set matchCase, so a second plain denial of this config
        // ends its retries.
        PermissionFlow.continueRequest(this.outer.activity, "#warning_dialog", this.outer.callback, this.outer.remaining, 1);
    }
}
