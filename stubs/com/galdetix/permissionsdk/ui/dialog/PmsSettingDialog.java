/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import com.zenretec.R;

/** Sends the user to the system settings for a permission that can no longer be asked for. */
public class PmsSettingDialog extends PmsItemDialog {
    @Override
    int positiveText() {
        return R.string.pms_go_setting;
    }
}
