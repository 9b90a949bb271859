package com.zenretec.ui.widget;

import android.app.Activity;
import android.view.View;

import com.zenretec.R;

/**
 * The app's dialog: the download library's MarketDialog (an optional title, a message or a content layout,
 * one or two buttons with the negative on the left) under the setter names the app's screens call. Setters
 * return the dialog so they can be chained before show(). A button's listener decides itself whether to
 * close the dialog; a button without one closes it.
 */
public class MarketDialog extends com.melrevik.os.download.activity.MarketDialog {

    /**
     * Told once the content layout has been inflated, to fill it.
     */
    public interface OnCustomViewAddListener
            extends com.melrevik.os.download.activity.MarketDialog.OnCustomViewAddListener {
    }

    private final Activity activity;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;
    private CharSequence negativeText;
    private View.OnClickListener negativeListener;
    private boolean contentLayout;

    public MarketDialog(Activity activity) {
        super(activity, R.style.MarketDialogTheme);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    private CharSequence text(int resId) {
        return resId == 0 ? null : activity.getText(resId);
    }

    public MarketDialog setTitle(String title) {
        setTitleText(title);
        return this;
    }

    public MarketDialog withTitle(String title) {
        return setTitle(title);
    }

    @Override
    public MarketDialog setTitleRes(int titleRes) {
        setTitleText(text(titleRes));
        return this;
    }

    public MarketDialog setDialogTitle(int titleRes) {
        return setTitleRes(titleRes);
    }

    /**
     * Under a content layout given before, the message heads it as the title and the layout stays.
     */
    public MarketDialog setMessage(CharSequence message) {
        if (contentLayout) {
            setTitleText(message);
        } else {
            addContentText(message);
        }
        return this;
    }

    public MarketDialog setMessage(int messageRes) {
        return setMessage(text(messageRes));
    }

    public MarketDialog setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public MarketDialog setContent(CharSequence message) {
        return setMessage(message);
    }

    public MarketDialog withContent(CharSequence message) {
        return setMessage(message);
    }

    /**
     * Layout shown under the title in place of the message.
     */
    public MarketDialog setContentLayout(int layoutId) {
        contentLayout = true;
        setCustomLayout(layoutId);
        return this;
    }

    public MarketDialog setContentLayout(View view) {
        contentLayout = true;
        setCustomView(view);
        return this;
    }

    public MarketDialog setLayout(int layoutId) {
        return setContentLayout(layoutId);
    }

    public MarketDialog setCustomView(int layoutId) {
        return setContentLayout(layoutId);
    }

    public MarketDialog setLayoutRes(int layoutId) {
        return setContentLayout(layoutId);
    }

    public MarketDialog setCustomViewAddListener(OnCustomViewAddListener listener) {
        super.setOnCustomViewAddListener(listener);
        return this;
    }

    public MarketDialog setOnCustomViewAddListener(OnCustomViewAddListener listener) {
        return setCustomViewAddListener(listener);
    }

    public MarketDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return bindButtons();
    }

    public MarketDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(text(textRes), listener);
    }

    public MarketDialog withPositiveButton(CharSequence text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /**
     * A single button across the bottom.
     */
    public MarketDialog setButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = null;
        this.negativeListener = null;
        return setPositiveButton(text, listener);
    }

    public MarketDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return bindButtons();
    }

    public MarketDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(text(textRes), listener);
    }

    /**
     * Both buttons at once: the negative (left) one first, then the positive one.
     */
    public MarketDialog setButtons(int negativeRes, View.OnClickListener negative, int positiveRes, View.OnClickListener positive) {
        setNegativeButton(negativeRes, negative);
        return setPositiveButton(positiveRes, positive);
    }

    /**
     * Two buttons when both are given, else the one that is given across the bottom.
     */
    private MarketDialog bindButtons() {
        if (negativeText != null && positiveText != null) {
            setSingleButton(null, null);
            setDoubleButton(negativeText, orDismiss(negativeListener), positiveText, orDismiss(positiveListener));
        } else {
            CharSequence single = positiveText != null ? positiveText : negativeText;
            setDoubleButton(null, null, null, null);
            setSingleButton(single, orDismiss(positiveText != null ? positiveListener : negativeListener));
        }
        return this;
    }

    private View.OnClickListener orDismiss(View.OnClickListener listener) {
        return listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    /**
     * Skipped once the activity is finishing, when the window could no longer be added.
     */
    @Override
    public void show() {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }
}
