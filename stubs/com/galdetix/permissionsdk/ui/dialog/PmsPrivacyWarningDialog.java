/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.widget.TextView;

import com.galdetix.permissionsdk.bean.PrivacyUIConfig;
import com.zenretec.R;

/** Shown after the privacy terms were declined: read them again, or leave. */
public class PmsPrivacyWarningDialog extends PmsTextDialog {

    private PrivacyUIConfig uiConfig;

    public void setUiConfig(PrivacyUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Override
    void bindTexts(TextView title, TextView content, TextView positive, TextView negative) {
        PrivacyUIConfig ui = uiConfig;
        title.setText(textOr(ui == null ? null : ui.title, R.string.pms_privacy_title));
        content.setText(textOr(ui == null ? null : ui.message, R.string.pms_privacy_warning));
        positive.setText(textOr(ui == null ? null : ui.positiveText, R.string.pms_read_again));
        negative.setText(textOr(ui == null ? null : ui.negativeText, R.string.pms_exit));
    }
}
