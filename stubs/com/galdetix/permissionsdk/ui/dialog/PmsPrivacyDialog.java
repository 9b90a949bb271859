/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.content.pm.ApplicationInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.bean.PrivacyUIConfig;
import com.zenretec.R;

/**
 * The privacy dialog: the terms with tappable links to the user agreement and the privacy policy,
 * and agree / disagree buttons.
 */
public class PmsPrivacyDialog extends PmsTextDialog {

    /** The privacy configuration this dialog shows. */
    protected PrivacyConfig OooO0O0;

    public void setPrivacyConfig(PrivacyConfig config) {
        this.OooO0O0 = config;
    }

    @Override
    void bindTexts(TextView title, TextView content, TextView positive, TextView negative) {
        PrivacyUIConfig ui = OooO0O0 == null ? null : OooO0O0.privacyUIConfig;
        title.setText(textOr(ui == null ? null : ui.title, R.string.pms_privacy_title));
        content.setText(linkify(textOr(ui == null ? null : ui.message, R.string.pms_privacy_content)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        positive.setText(textOr(ui == null ? null : ui.positiveText, R.string.pms_agree));
        negative.setText(textOr(ui == null ? null : ui.negativeText, R.string.pms_disagree));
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
