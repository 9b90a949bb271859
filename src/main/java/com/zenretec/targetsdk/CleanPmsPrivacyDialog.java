/*
 * Extends the permission SDK's privacy dialog so that one chosen phrase in its content text shows
 * in bold. The caller sets the phrase and the format arguments through the two setters before the
 * view is bound. When OooO0oO runs, the superclass binds first, then the content is rebuilt with
 * PrivacyTextBuilder and the first match of the phrase is bolded. With no phrase set, the
 * superclass text is left as it is.
 */
package com.zenretec.targetsdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.app.core.PermissionDialogInfo;
import com.app.core.PrivacyTextBuilder;
import com.zenretec.R;

import org.jetbrains.annotations.NotNull;

/**
 * 隐私弹框，内容中的指定文字加粗显示
 */
public class CleanPmsPrivacyDialog extends PmsPrivacyDialog {

    /**
     * Null or empty means the content set by the superclass is kept unchanged.
     */
    private String           highlightText = null;
    /**
     * Handed as is to PrivacyTextBuilder as the format arguments of pms_privacy_content.
     */
    private PermissionDialogInfo privacyArgs    = null;

    // 重新构造隐私内容，并加粗其中的高亮文字
    @Override
    public void OooO0oO(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Runs first so the content view already holds the superclass text, which is searched
        // below.
        super.OooO0oO(view, savedInstanceState);
        if (view == null){
            return;
        }

        final TextView textContent = view.findViewById(R.id.pms_privacy_content_tv);
        if (textContent == null){
            return;
        }

        // Any failure, such as a span range past the end of the rebuilt text, is swallowed, and
        // the view keeps the text it last received.
        try {
            if (!TextUtils.isEmpty(highlightText)) {

                final CharSequence hintRaw = textContent.getText();
                if (hintRaw == null) {
                    return;
                }

                final String hintmessage = hintRaw.toString();
                if (TextUtils.isEmpty(hintmessage)) {
                    return;
                }

                // The offset is found in the superclass text but applied to the rebuilt text, so
                // the two must agree up to the phrase. Example: phrase "location" found at 12
                // bolds characters 12 to 20. Only the first occurrence is bolded.
                final int findIndx = hintmessage.indexOf(highlightText);
                final SpannableStringBuilder buildPrivacy = PrivacyTextBuilder.buildPrivacyText(getContext(),
                        R.string.pms_privacy_content, privacyArgs, OooO0O0);

                if (findIndx != -1) {
                    buildPrivacy.setSpan(new StyleSpan(Typeface.BOLD),
                            findIndx, findIndx + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The rebuilt text is set even when the phrase was not found, just without bold.
                textContent.setText(buildPrivacy);
            }
        } catch (Throwable ignored) {

        }
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setPrivacyArgs(PermissionDialogInfo privacyArgs) {
        this.privacyArgs = privacyArgs;
    }
}
