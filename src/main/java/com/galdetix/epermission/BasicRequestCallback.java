/*
 * Handles the system result for one config in the basic request sequence (authorizeFrom 0) that
 * PermissionFlow.requestNextPermission starts. Each granted or denied permission is reported to
 * PermissionStatistics. A grant adds the config to the shared granted list, removes it from
 * remaining and asks continueRequest for the next config. A denial of a recursive config opens a
 * settings or warning dialog whose listener resumes the flow; any other denied config is recorded
 * as denied and the flow moves on.
 */
package com.galdetix.epermission;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.app.core.PathFilterConfig;
import com.app.core.PermissionCallback;
import com.app.core.PermissionStatistics;

import java.util.Iterator;
import java.util.List;

final class BasicRequestCallback extends PermissionCallback {
    final FragmentActivity activity;
    final String source;
    final PathFilterConfig config;
    /**
     * Shared mutable list of configs still to request; this config is its head, and removing it
     * here is what advances the sequence.
     */
    final List remaining;
    final IPermissionCallback callback;

    BasicRequestCallback(FragmentActivity activity, String source, PathFilterConfig config, List remaining, IPermissionCallback callback) {
        this.activity = activity;
        this.source = source;
        this.config = config;
        this.remaining = remaining;
        this.callback = callback;
    }

    @Override
    public void onPermissionsDenied(List<String> deniedList, List<String> grantedList) {
        boolean shouldShowRational = false;

        try {
            if (deniedList != null) {
                // True when any denied permission is reported as always denied; the denials are
                // then counted as forever-denied, and a recursive config goes to the settings
                // dialog instead of the warning dialog.
                shouldShowRational = PermissionFlow.shouldShowRationale(this.activity, deniedList.toArray(new String[0]));
                Iterator iterator = deniedList.iterator();

                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    if (shouldShowRational) {
                        PermissionStatistics.reportForeverDenied(this.activity, this.source, item, 0, null);
                    } else {
                        PermissionStatistics.reportDenied(this.activity, this.source, item, 0, null);
                    }
                }
            }

            // Recursive configs stay in remaining and hand control to a dialog listener, which
            // resumes the flow later; other configs are recorded as denied and the sequence moves
            // to the next config.
            if (this.config.recursive) {
                if (shouldShowRational) {
                    PermissionDialogs.showSettingDialog(this.activity, 0, this.config, new com.galdetix.epermission.SettingsDialogListener(this, deniedList));
                } else {
                    PermissionDialogs.showWarningDialog(this.activity, 0, this.config, new com.galdetix.epermission.WarningDialogListener(this, deniedList));
                }
            } else {
                PermissionFlow.deniedRequests.add(this.config);
                this.remaining.remove(this.config);
                PermissionFlow.continueRequest(this.activity, "", this.callback, this.remaining, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionFlow.deniedRequests.add(this.config);
            this.remaining.remove(this.config);
            PermissionFlow.continueRequest(this.activity, "", this.callback, this.remaining, 0);
        }

    }

    @Override
    public void onPermissionsGranted(List<String> grantedList) {
        if (grantedList != null) {
            Iterator iterator = grantedList.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                PermissionStatistics.reportGranted(this.activity, this.source, item, 0, null);
            }
        }
        PermissionFlow.grantedRequests.add(this.config);
        this.remaining.remove(this.config);
        PermissionFlow.continueRequest(this.activity, "", this.callback, this.remaining, 0);
    }
}
