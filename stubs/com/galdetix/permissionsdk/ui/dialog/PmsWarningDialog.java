/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import com.zenretec.R;

/** Explains why a permission is needed before the system asks for it. */
public class PmsWarningDialog extends PmsItemDialog {
    @Override
    int positiveText() {
        return R.string.pms_go_grant;
    }
}
