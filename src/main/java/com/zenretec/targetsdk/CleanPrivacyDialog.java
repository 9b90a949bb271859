/*
 * Shows the privacy agreement as a non-cancelable dialog fragment whose body carries four bold,
 * clickable link labels. onCreateView inflates the layout, and initViews builds the body through
 * buildPolicyText, wrapping link taps in an InnerPrivacyCallback that forwards to the
 * OnPrivacyCallback given to setPrivacyCallback. The two buttons dismiss the dialog and report
 * disagree or agree, and agreeing also fires onPrivacyAndProtocolAgreed. The callback field is
 * read at tap time, so it can be set any time before the user taps. onResume sizes the window
 * against the screen width.
 */
package com.zenretec.targetsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.AppConfig;
import com.app.core.AppContextHolder;
import com.app.core.PrivacyClickableSpan;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;

/**
 * 隐私协议弹框
 */
public class CleanPrivacyDialog extends CustomDialogFragment implements View.OnClickListener {

    private TextView      negativeButton;
    private TextView      positiveButton;
    /**
     * Checked in onResume; while it is false, the window width and the cancel rules are applied
     * again on every resume.
     */
    private boolean       sizeApplied = false;
    /**
     * May be null; every forward checks it first, so taps then only dismiss or do nothing.
     */
    private OnPrivacyCallback callback;

    /**
     * 设置监听
     *
     * @param callback 监听
     */
    public void setPrivacyCallback(OnPrivacyCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化view
     *
     * @param view 跟布局
     */
    private void initViews(View view) {
        FragmentActivity activity = getActivity();
        // When the fragment is not attached, nothing is bound and the buttons get no listeners.
        if (view == null || activity == null) return;

        negativeButton = view.findViewById(R.id.negative_btn);
        positiveButton = view.findViewById(R.id.positive_btn);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        TextView tvTopContent = view.findViewById(R.id.tv_content_top);
        // The placeholder and all four labels come from the app-wide context. Each label is later
        // found by its first occurrence, so a label that also appears earlier in the template gets
        // its link at that earlier spot.
        String privacyReplaceHolder = AppContextHolder.getContext().getString(R.string.policy_replace_holder);
        String policyPrivacyText = AppContextHolder.getContext().getString(R.string.policy_privacy_text);
        String userAgreementText = AppContextHolder.getContext().getString(R.string.policy_user_agreement_text);
        String youthPrivacyText = AppContextHolder.getContext().getString(R.string.policy_youth_privacy_text);
        String summaryText = AppContextHolder.getContext().getString(R.string.policy_summary_text);
        //隐私政策弹框标签
        SpannableStringBuilder policyTextSpan = buildPolicyText(getContext(),
                R.string.policy_content_new,
                AppConfig.APP_NAME,
                policyPrivacyText,
                userAgreementText,
                youthPrivacyText,
                summaryText,
                privacyReplaceHolder,
                new InnerPrivacyCallback() {
                    @Override
                    public void onPrivacyAndProtocolAgreed() {
                        if (callback != null) {
                            callback.onPrivacyAndProtocolAgreed();
                        }
                    }

                    // Button presses reach the caller through onClick on this dialog's own
                    // buttons, so this hook and the next one stay empty.
                    @Override
                    public void onPositiveClick(View view) {
                    }

                    @Override
                    public void onNegativeClick(View view) {
                    }

                    @Override
                    public void onPrivacyPolicyClick() {
                        if (callback != null) {
                            callback.onPrivacyPolicyClick();
                        }
                    }

                    @Override
                    public void onUserProtocolClick() {
                        if (callback != null) {
                            callback.onUserProtocolClick();
                        }
                    }

                    @Override
                    public void onTeenagerProtocolClick() {
                        if (callback != null) {
                            callback.onTeenagerProtocolClick();
                        }
                    }

                    @Override
                    public void onPrivacySummaryClick() {
                        if (callback != null) {
                            callback.onPrivacySummaryClick();
                        }
                    }
                });

        // A tapped ClickableSpan would otherwise be tinted with the highlight color; transparent
        // hides that tint.
        tvTopContent.setHighlightColor(Color.TRANSPARENT);
        tvTopContent.setText(policyTextSpan);
        // Without LinkMovementMethod, the TextView does not pass taps to the clickable spans.
        tvTopContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 构造隐私协议 Spannable，依次用各协议文字替换占位符并设置可点击样式
     */
    private SpannableStringBuilder buildPolicyText(Context context,
                                                   int stringPrivacy,
                                                   String appName,
                                                   String policyText,
                                                   String userAgreementText,
                                                   String teenagerPrivacyText,
                                                   String privacySummaryText,
                                                   String holdStr, OnConfirmClickListener callback) {
        // Returned empty when context is null. If a step below throws, the exception is printed
        // and the builder comes back empty, or without the spans after the failing step.
        SpannableStringBuilder policy = new SpannableStringBuilder();
        if (context == null) return policy;
        // A start of -1 means the label was not found, and that label's spans are skipped.
        int policyStart = -1;
        int agreementStart = -1;
        int teenagerStart = -1;
        int summaryStart = -1;
        int linkColor = Color.parseColor("#3097FD");
        InnerPrivacyCallback privacyCallback = null;
        // privacyCallback stays null for any other listener type, and the spans are then built with
        // null.
        if (callback instanceof InnerPrivacyCallback) {
            // Any other listener type leaves privacyCallback null, and the spans are then built
            // with null.
            privacyCallback = (InnerPrivacyCallback) callback;
        }
        try {
            // The format resource takes the app name three times. The placeholders are then filled
            // in a fixed order: policy, user agreement, teenager, summary. Example: with holdStr
            // "@" and the text "A @ B @ C @ D @", the result is "A <policy> B <agreement> C
            // <teenager> D <summary>".
            String allText = context.getString(stringPrivacy, appName, appName, appName);
            if (allText.indexOf(holdStr) != -1) {
                // replaceFirst reads holdStr as a regular expression and the label as a
                // replacement pattern, so characters such as $ or \ in them are interpreted rather
                // than copied.
                allText = allText.replaceFirst(holdStr, policyText);
            }
            // Later replacements only change placeholders to the right of this one, because the
            // one just used was the first remaining. This offset therefore stays valid in the
            // final text.
            policyStart = allText.indexOf(policyText);

            if (allText.indexOf(holdStr) != -1) {
                allText = allText.replaceFirst(holdStr, userAgreementText);
            }
            agreementStart = allText.indexOf(userAgreementText);

            if (allText.indexOf(holdStr) != -1) {
                allText = allText.replaceFirst(holdStr, teenagerPrivacyText);
            }
            teenagerStart = allText.indexOf(teenagerPrivacyText);

            if (allText.indexOf(holdStr) != -1) {
                allText = allText.replaceFirst(holdStr, privacySummaryText);
            }
            summaryStart = allText.indexOf(privacySummaryText);

            policy.append(allText);
            //隐私协议
            if (policyStart != -1) {
                // Each link gets its own index, 0 to 3, in the same order as the placeholders. It
                // shares the colour and callback with the other links.
                policy.setSpan(new PrivacyClickableSpan(      0,
                                linkColor, privacyCallback), policyStart, policyStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The bold span covers exactly the same range as the clickable span above.
                policy.setSpan(new StyleSpan(Typeface.BOLD), policyStart, policyStart + policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //用户协议
            if (agreementStart != -1) {
                policy.setSpan(new PrivacyClickableSpan(      1,
                                linkColor, privacyCallback), agreementStart, agreementStart + userAgreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                policy.setSpan(new StyleSpan(Typeface.BOLD), agreementStart, agreementStart + userAgreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //青少年协议
            if (teenagerStart != -1) {
                policy.setSpan(new PrivacyClickableSpan(      2,
                                linkColor, privacyCallback), teenagerStart, teenagerStart + teenagerPrivacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                policy.setSpan(new StyleSpan(Typeface.BOLD), teenagerStart, teenagerStart + teenagerPrivacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //个人信息说明
            if (summaryStart != -1) {
                policy.setSpan(new PrivacyClickableSpan(      3,
                                linkColor, privacyCallback), summaryStart, summaryStart + privacySummaryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                policy.setSpan(new StyleSpan(Typeface.BOLD), summaryStart, summaryStart + privacySummaryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policy;
    }


    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.negative_btn:
                // The dialog is dismissed before the callback runs. dismissAllowingStateLoss also
                // works after the activity has saved its state.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onDisagreeClick();
                }
                break;
            case R.id.positive_btn:
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onAgreeClick();
                    // Agree fires two calls in this order. The second is the same method a link
                    // tap may reach through the inner callback.
                    callback.onPrivacyAndProtocolAgreed();
                }
                break;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app's dialog theme; getActivity must be non-null here.
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clean_privacy, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!sizeApplied) {
            // Width is the screen width minus two margins. Example: a 1080 px screen with
            // default_30dp at 90 px gives 1080 - 180 = 900 px.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_30dp) * 2;
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
            // Back presses and outside taps do not close the dialog, so only the two buttons end
            // it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        super.onResume();
    }

    /**
     * Implemented by the caller to receive button presses and link taps from this dialog.
     */
    public interface OnPrivacyCallback {

        void onAgreeClick();

        void onPrivacyAndProtocolAgreed();

        void onDisagreeClick();

        void onPrivacyPolicyClick();

        void onUserProtocolClick();

        void onTeenagerProtocolClick();

        void onPrivacySummaryClick();

        void onError();

    }
}
