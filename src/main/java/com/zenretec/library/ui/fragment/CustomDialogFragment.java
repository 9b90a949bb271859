/*
 * Shows the dialog by adding it in a transaction committed with commitAllowingStateLoss, so a call
 * after the host saved its state does not throw; a null manager is ignored.
 */
package com.zenretec.library.ui.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.DeviceInfoUtils;

public class CustomDialogFragment extends DialogFragment {
    private static final String DISMISSED_FIELD = "mDismissed";
    private static final String SHOWN_BY_ME_FIELD = "mShownByMe";

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // Sets the DialogFragment fields named by the constants through DeviceInfoUtils before the
        // transaction is added.
        DeviceInfoUtils.setBooleanField(this, DISMISSED_FIELD, false);
        DeviceInfoUtils.setBooleanField(this, SHOWN_BY_ME_FIELD, true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
