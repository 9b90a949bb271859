/*
 * Handles the system result for one config in the retry flow (authorizeFrom 1) and chooses the
 * step after a denial. Grants and denials are reported per permission with the config's mimeType.
 * A grant records the config, removes it from remaining and continues. A denial with an
 * always-denied permission opens the settings dialog; otherwise includeHidden and matchCase decide
 * between dropping the config and one warning-then-retry round.
 */
package com.galdetix.epermission;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.app.core.PathFilterConfig;
import com.app.core.PermissionCallback;
import com.app.core.PermissionStatistics;

import java.util.Iterator;
import java.util.List;

final class RetryRequestCallback extends PermissionCallback {
    final FragmentActivity activity;
    final String source;
    final PathFilterConfig config;
    final List remaining;
    final IPermissionCallback callback;

    RetryRequestCallback(FragmentActivity activity, String source, PathFilterConfig config, List remaining, IPermissionCallback callback) {
        this.activity = activity;
        this.source = source;
        this.config = config;
        this.remaining = remaining;
        this.callback = callback;
    }

    public void onPermissionsDenied(List<String> deniedList, List<String> grantedList) {
        boolean shouldShowRational = false;
        if (deniedList != null) {
            // True when any denied permission is reported as always denied; this takes precedence
            // over the includeHidden and matchCase checks below.
            shouldShowRational = PermissionFlow.shouldShowRationale(this.activity, deniedList.toArray(new String[0]));
            Iterator iterator = deniedList.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                if (shouldShowRational) {
                    PermissionStatistics.reportForeverDenied(this.activity, this.source, item, 1, this.config.mimeType);
                } else {
                    PermissionStatistics.reportDenied(this.activity, this.source, item, 1, this.config.mimeType);
                }
            }
        }

        if (shouldShowRational) {
            PermissionDialogs.showSettingDialog(this.activity, 1, this.config, new com.galdetix.epermission.RetrySettingsDialogListener(this, deniedList));
        } else if (!this.config.includeHidden) {
            PermissionFlow.deniedRequests.add(this.config);
            this.remaining.remove(this.config);
            PermissionFlow.continueRequest(this.activity, "", this.callback, this.remaining, 1);
        } else if (this.config.matchCase) {
            this.config.matchCase = false;
            PermissionFlow.deniedRequests.add(this.config);
            this.remaining.remove(this.config);
            PermissionFlow.continueRequest(this.activity, "", this.callback, this.remaining, 1);
        } else {
            this.config.matchCase = true;
            PermissionDialogs.showWarningDialog(this.activity, 1, this.config, new com.galdetix.epermission.RetryWarningDialogListener(this, deniedList));
        }

    }

    public void onPermissionsGranted(List<String> grantedList) {
        if (grantedList != null) {
            Iterator iterator = grantedList.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                PermissionStatistics.reportGranted(this.activity, this.source, item, 1, this.config.mimeType);
            }
        }
        PermissionFlow.grantedRequests.add(this.config);
        this.remaining.remove(this.config);
        PermissionFlow.continueRequest(this.activity, "", this.callback, this.remaining, 1);
    }
}
