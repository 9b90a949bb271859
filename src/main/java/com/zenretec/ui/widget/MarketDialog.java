package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretec.R;

/**
 * The app's dialog: an optional title, a message or a content layout, and one or two buttons
 * (negative on the left). Setters return the dialog so they can be chained before show(). A
 * button's listener decides itself whether to close the dialog.
 */
public class MarketDialog extends Dialog {

    /**
     * Told once the content layout has been inflated, to fill it.
     */
    public interface OnCustomViewAddListener {
        void onCustomViewAdd(View customView);
    }

    private final Activity activity;
    private CharSequence title;
    private CharSequence message;
    private int contentLayoutId;
    private View contentView;
    private OnCustomViewAddListener customViewAddListener;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;
    private CharSequence negativeText;
    private View.OnClickListener negativeListener;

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
        this.title = title;
        return this;
    }

    public MarketDialog withTitle(String title) {
        return setTitle(title);
    }

    public MarketDialog setTitleRes(int titleRes) {
        this.title = text(titleRes);
        return this;
    }

    public MarketDialog setDialogTitle(int titleRes) {
        return setTitleRes(titleRes);
    }

    public MarketDialog setMessage(CharSequence message) {
        this.message = message;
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
        this.contentLayoutId = layoutId;
        this.contentView = null;
        return this;
    }

    public MarketDialog setContentLayout(View view) {
        this.contentView = view;
        this.contentLayoutId = 0;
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
        this.customViewAddListener = listener;
        return this;
    }

    public MarketDialog setOnCustomViewAddListener(OnCustomViewAddListener listener) {
        return setCustomViewAddListener(listener);
    }

    public MarketDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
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
    public MarketDialog setSingleButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = null;
        this.negativeListener = null;
        return setPositiveButton(text, listener);
    }

    public MarketDialog setButton(CharSequence text, View.OnClickListener listener) {
        return setSingleButton(text, listener);
    }

    public MarketDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_dialog);

        TextView titleView = findViewById(R.id.market_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView messageView = findViewById(R.id.market_dialog_message);
        FrameLayout container = findViewById(R.id.market_dialog_content);
        View custom = contentView;
        if (custom == null && contentLayoutId != 0) {
            custom = LayoutInflater.from(getContext()).inflate(contentLayoutId, container, false);
        }
        if (custom != null) {
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            container.addView(custom);
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.GONE);
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }

        bindButton((TextView) findViewById(R.id.market_dialog_negative), negativeText, negativeListener);
        bindButton((TextView) findViewById(R.id.market_dialog_positive), positiveText, positiveListener);
        boolean noButtons = TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText);
        findViewById(R.id.market_dialog_buttons).setVisibility(noButtons ? View.GONE : View.VISIBLE);

        if (custom != null && customViewAddListener != null) {
            customViewAddListener.onCustomViewAdd(custom);
        }
    }

    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
