/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.bean.PrivacyUIConfig;
import com.zenretec.R;

/**
 * The privacy dialog: the terms with tappable links to the user agreement and the privacy policy,
 * and agree / disagree buttons.
 */
public class PmsPrivacyDialog extends AbstractPmsDialog {

    /** The privacy configuration this dialog shows. */
    protected PrivacyConfig OooO0O0;
    private TextView positive;
    private TextView negative;

    public void setPrivacyConfig(PrivacyConfig config) {
        this.OooO0O0 = config;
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
        PrivacyUIConfig ui = OooO0O0 == null ? null : OooO0O0.privacyUIConfig;
        TextView title = view.findViewById(R.id.pms_title_tv);
        TextView content = view.findViewById(R.id.pms_privacy_content_tv);
        positive = view.findViewById(R.id.pms_positive_btn);
        negative = view.findViewById(R.id.pms_negative_btn);
        title.setText(ui != null && !TextUtils.isEmpty(ui.title) ? ui.title : getString(R.string.pms_privacy_title));
        content.setText(linkify(ui != null && !TextUtils.isEmpty(ui.message) ? ui.message : getString(R.string.pms_privacy_content)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        positive.setText(ui != null && !TextUtils.isEmpty(ui.positiveText) ? ui.positiveText : getString(R.string.pms_agree));
        negative.setText(ui != null && !TextUtils.isEmpty(ui.negativeText) ? ui.negativeText : getString(R.string.pms_disagree));
    }

    private CharSequence linkify(String text) {
        ApplicationInfo info = requireContext().getApplicationInfo();
        String appName = String.valueOf(requireContext().getPackageManager().getApplicationLabel(info));
        SpannableString spannable = new SpannableString(text.replace("#APPNAME#", appName));
        link(spannable, getString(R.string.pms_user_protocol), true);
        link(spannable, getString(R.string.pms_privacy_policy), false);
        return spannable;
    }

    private void link(SpannableString text, String word, final boolean protocol) {
        int start = text.toString().indexOf(word);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (callbackListener instanceof InnerPrivacyCallback) {
                    InnerPrivacyCallback callback = (InnerPrivacyCallback) callbackListener;
                    if (protocol) {
                        callback.onUserProtocolClick();
                    } else {
                        callback.onPrivacyPolicyClick();
                    }
                }
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
