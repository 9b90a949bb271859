/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.bean.PrivacyUIConfig;
import com.zenretec.R;

/** Shown after the privacy terms were declined: read them again, or leave. */
public class PmsPrivacyWarningDialog extends AbstractPmsDialog {

    private PrivacyUIConfig uiConfig;
    private TextView positive;
    private TextView negative;

    public void setUiConfig(PrivacyUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Override
    public int OooO0o() {
        return R.layout.pms_dialog;
    }

    @Override
    public View OooO0OO() {
        return positive;
    }

    @Override
    public View OooO0O0() {
        return negative;
    }

    @Override
    public void OooO0oO(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PrivacyUIConfig ui = uiConfig;
        TextView title = view.findViewById(R.id.pms_title_tv);
        TextView content = view.findViewById(R.id.pms_privacy_content_tv);
        positive = view.findViewById(R.id.pms_positive_btn);
        negative = view.findViewById(R.id.pms_negative_btn);
        title.setText(ui != null && !TextUtils.isEmpty(ui.title) ? ui.title : getString(R.string.pms_privacy_title));
        content.setText(ui != null && !TextUtils.isEmpty(ui.message) ? ui.message : getString(R.string.pms_privacy_warning));
        positive.setText(ui != null && !TextUtils.isEmpty(ui.positiveText) ? ui.positiveText : getString(R.string.pms_read_again));
        negative.setText(ui != null && !TextUtils.isEmpty(ui.negativeText) ? ui.negativeText : getString(R.string.pms_exit));
    }
}
