/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

/**
 * A dialog of the SDK's one layout (pms_dialog): a title, a message and the two buttons, filled by bindTexts.
 */
abstract class PmsTextDialog extends AbstractPmsDialog {

    private TextView positive;
    private TextView negative;

    /** Fills the dialog's title, message and buttons. */
    abstract void bindTexts(TextView title, TextView content, TextView positive, TextView negative);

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
        positive = view.findViewById(R.id.pms_positive_btn);
        negative = view.findViewById(R.id.pms_negative_btn);
        bindTexts(view.findViewById(R.id.pms_title_tv), view.findViewById(R.id.pms_privacy_content_tv), positive, negative);
    }

    /** The text where one is given, else the string resource. */
    String textOr(String text, int defaultRes) {
        return !TextUtils.isEmpty(text) ? text : getString(defaultRes);
    }
}
