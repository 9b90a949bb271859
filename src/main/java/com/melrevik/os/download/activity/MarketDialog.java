/*
 * A configurable dialog whose setters store the title, buttons, body content and listeners in
 * fields and return the dialog for chaining. Before onCreate the three ViewStub fields are null,
 * so each setter only records its values. onCreate sets the base layout, finds the stubs and calls
 * the same setters again with the stored values, which inflates the stubs that have text. It then
 * adds the body view, notifies the add listener, and binds the registered click listeners by view
 * id. The body, the add listener and the id listeners are applied only in onCreate, so they must
 * be set before the dialog is shown.
 */
package com.melrevik.os.download.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.melrevik.download.R;
import com.app.core.DisplayUtils;
import com.app.core.GlobalConfig;

public class MarketDialog extends Dialog {
    /**
     * The stubs stay null until onCreate. Each setter treats null as "not built yet, only store
     * the value".
     */
    private ViewStub titleStub;
    private ViewStub singleButtonStub;
    private ViewStub doubleButtonStub;

    private CharSequence title;

    private CharSequence singleButtonText;
    private View.OnClickListener singleButtonListener;

    private CharSequence leftButtonText;
    private View.OnClickListener leftButtonListener;
    private CharSequence rightButtonText;
    private View.OnClickListener rightButtonListener;

    /**
     * customLayoutId and customView exclude each other: each setter clears the other one. A layout
     * id of 0 means no layout.
     */
    private int customLayoutId;
    private View customView;
    /**
     * Created on first use and keyed by view id, so registering the same id twice keeps only the
     * last listener.
     */
    private SparseArrayCompat<View.OnClickListener> viewClickListeners;
    /**
     * Read only when addContentText builds its TextView, so it must be set before the content text
     * is added.
     */
    private boolean centerContent = false;
    private OnCustomViewAddListener customViewAddListener;

    private Activity activity;

    private View.OnClickListener closeListener;

    private static final float LINE_SPACING_MULTIPLIER = 1.5f;
    private static final float CONTENT_PADDING_DP = 20;
    private static final float CONTENT_PADDING_BOTTOM_DP = 24;
    private static final float CONTENT_TEXT_SIZE_SP = 14;

    public MarketDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public MarketDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public MarketDialog setCenterContent(boolean centerContent) {
        this.centerContent = centerContent;
        return this;
    }

    /**
     * If the resource is missing, text becomes null, and addContentText ignores null, so the
     * earlier body content stays in place.
     */
    public MarketDialog setContentRes(@StringRes int res) {
        CharSequence text;
        try {
            text = activity.getString(res);
        } catch (Resources.NotFoundException e) {
            text = null;
            e.printStackTrace();
        }
        return addContentText(text);
    }

    /**
     * Despite "add", this replaces any earlier custom view or layout through setCustomView, so
     * only one body view is kept. Null input changes nothing.
     */
    public MarketDialog addContentText(CharSequence contentText) {
        if (contentText == null) {
            return this;
        }
        TextView textView = new TextView(activity);
        if (centerContent) {
            textView.setGravity(Gravity.CENTER);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The padding is 20dp on the left and right, 24dp at the bottom and 0 at the top. The
        // conversion uses the global context, not the activity.
        textView.setPadding(DisplayUtils.dpToPxWithContext(GlobalConfig.getContext(), CONTENT_PADDING_DP), 0, DisplayUtils.dpToPxWithContext(GlobalConfig.getContext(), CONTENT_PADDING_DP), DisplayUtils.dpToPxWithContext(GlobalConfig.getContext(), CONTENT_PADDING_BOTTOM_DP));
        textView.setTextColor(ContextCompat.getColor(GlobalConfig.getContext(), R.color.market_dialog_content_txt_color));
        // TextView.setTextSize(float) reads the value as sp, so this gives 14sp text.
        textView.setTextSize(CONTENT_TEXT_SIZE_SP);
        // The line spacing is 1.5 times the normal height, with no extra fixed spacing added.
        textView.setLineSpacing(0, LINE_SPACING_MULTIPLIER);
        textView.setText(contentText);
        setCustomView(textView);
        return this;
    }

    /**
     * Clearing the layout id stops onCreate from inflating a layout that would replace this view.
     */
    public MarketDialog setCustomView(View view) {
        this.customView = view;
        this.customLayoutId = 0;
        return this;
    }

    /**
     * Only the id is stored here; onCreate inflates it into the content container.
     */
    public MarketDialog setCustomLayout(@LayoutRes int layoutId) {
        this.customLayoutId = layoutId;
        this.customView = null;
        return this;
    }

    /**
     * onCreate calls this with the body view, which is null when no body was set.
     */
    public MarketDialog setOnCustomViewAddListener(OnCustomViewAddListener onCustomViewAddListener) {
        this.customViewAddListener = onCustomViewAddListener;
        return this;
    }


    public MarketDialog setTitleRes(@StringRes int res) {
        CharSequence text;
        try {
            text = activity.getString(res);
        } catch (Resources.NotFoundException e) {
            text = null;
            e.printStackTrace();
        }
        return setTitleText(text);
    }

    /**
     * The title is stored even when null, so onCreate replays it. Null returns early and does not
     * hide a title that is already shown.
     */
    public MarketDialog setTitleText(CharSequence title) {
        this.title = title;
        if (title == null) {
            return this;
        }
        TextView textView = null;
        if (titleStub != null) {
            // A ViewStub loses its parent once inflated, and calling inflate a second time throws.
            // This check lets the method run both before and after onCreate.
            if (titleStub.getParent() != null) {
                titleStub.inflate();
            }
            textView = (TextView) findViewById(R.id.tv_dialog_title);
        }
        if (textView != null) {
            textView.setText(this.title);
        }
        return this;
    }


    /**
     * A missing string for either button becomes null, which makes setDoubleButton show nothing.
     */
    public MarketDialog setDoubleButtonRes(@StringRes int leftRes, View.OnClickListener leftButtonOnClickListener, @StringRes int rightRes, View.OnClickListener rightButtonOnClickListener) {
        CharSequence leftStr;
        try {
            leftStr = activity.getString(leftRes);
        } catch (Resources.NotFoundException e) {
            leftStr = null;
            e.printStackTrace();
        }
        CharSequence rightStr;
        try {
            rightStr = activity.getString(rightRes);
        } catch (Resources.NotFoundException e) {
            rightStr = null;
            e.printStackTrace();
        }
        return setDoubleButton(leftStr, leftButtonOnClickListener, rightStr, rightButtonOnClickListener);
    }

    /**
     * Both labels are needed. If either is null, the values are stored but no buttons are
     * inflated.
     */
    public MarketDialog setDoubleButton(CharSequence leftText, View.OnClickListener leftListener, CharSequence rightText, View.OnClickListener rightListener) {
        leftButtonText = leftText;
        leftButtonListener = leftListener;
        rightButtonText = rightText;
        rightButtonListener = rightListener;
        if (leftText == null || rightText == null) {
            return this;
        }
        Button left = null;
        Button right = null;
        if (doubleButtonStub != null) {
            if (doubleButtonStub.getParent() != null) {
                doubleButtonStub.inflate();
            }
            left = (Button) findViewById(R.id.btn_dialog_double_left);
            right = (Button) findViewById(R.id.btn_dialog_double_right);
        }
        if (left != null && right != null) {
            left.setText(leftButtonText);
            right.setText(rightButtonText);
            // A null listener leaves any earlier listener on the button in place.
            if (leftButtonListener != null) {
                left.setOnClickListener(leftButtonListener);
            }
            if (rightButtonListener != null) {
                right.setOnClickListener(rightButtonListener);
            }
        }
        return this;
    }

    public MarketDialog setSingleButtonRes(@StringRes int res, View.OnClickListener onClickListener) {
        CharSequence text;
        try {
            text = activity.getString(res);
        } catch (Resources.NotFoundException e) {
            text = null;
            e.printStackTrace();
        }
        return setSingleButton(text, onClickListener);
    }

    /**
     * The single button works the same way as the pair: a null label stores the values and
     * inflates nothing.
     */
    public MarketDialog setSingleButton(CharSequence txt, View.OnClickListener onClickListener) {
        singleButtonText = txt;
        singleButtonListener = onClickListener;
        if (txt == null) {
            return this;
        }
        Button single = null;
        if (singleButtonStub != null) {
            if (singleButtonStub.getParent() != null) {
                singleButtonStub.inflate();
            }
            single = (Button) findViewById(R.id.btn_dialog_single);
        }
        if (single != null) {
            single.setText(singleButtonText);
            if (singleButtonListener != null) {
                single.setOnClickListener(singleButtonListener);
            }
        }
        return this;
    }


    /**
     * A null listener is ignored. The listeners are attached only in onCreate, so registering one
     * after the dialog is created binds nothing.
     */
    public MarketDialog addViewClickListener(int resId, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            if (viewClickListeners == null) {
                viewClickListeners = new SparseArrayCompat<>();
            }
            viewClickListeners.put(resId, onClickListener);
        }

        return this;
    }

    /**
     * The close icon is looked up only after onCreate has found the stubs. A listener makes the
     * icon visible, and null hides it.
     */
    public MarketDialog setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        if (titleStub != null) {
            ImageView iv_close = findViewById(R.id.iv_dialog_close);
            if (iv_close != null && closeListener != null) {
                iv_close.setVisibility(View.VISIBLE);
                iv_close.setOnClickListener(closeListener);
            } else if (iv_close != null) {
                iv_close.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * These only forward to Dialog. They do not touch the layout's title view, which setTitleText
     * fills.
     */
    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Deprecated
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stubs must be found before the replay below. Otherwise the setters would see null
        // stubs and only store their values again.
        setContentView(R.layout.dialog_market_base);
        titleStub = findViewById(R.id.vs_title);
        singleButtonStub = findViewById(R.id.vs_single_button);
        doubleButtonStub = findViewById(R.id.vs_double_button);

        LinearLayout ll_content = findViewById(R.id.ll_dialog_content);
        // Replays the values stored before creation, so any earlier builder calls now inflate and
        // fill their stubs.
        setTitleText(title);
        setCloseListener(closeListener);
        setSingleButton(singleButtonText, singleButtonListener);
        setDoubleButton(leftButtonText, leftButtonListener, rightButtonText, rightButtonListener);
        if (customLayoutId != 0) {
            // Passing ll_content with attachToRoot false gives the inflated view that container's
            // layout params; the view is added in the next step.
            customView = LayoutInflater.from(activity).inflate(customLayoutId, ll_content, false);
        }
        if (customView != null) {
            ll_content.addView(customView);
        }
        // The listener runs after the view has been added, so the view already has a parent when
        // the listener gets it.
        if (customViewAddListener != null) {
            customViewAddListener.onCustomViewAdd(customView);
        }
        if (viewClickListeners != null) {
            // This runs after the body and stubs are in place, so the ids can point to views
            // inside the custom content or the inflated buttons.
            for (int i = 0; i < viewClickListeners.size(); i++) {
                int resId = viewClickListeners.keyAt(i);
                findViewById(resId).setOnClickListener(viewClickListeners.valueAt(i));
            }
        }
    }

    /**
     * Lets the caller reach the body view once the dialog has added it, for example to wire up
     * child views.
     */
    public interface OnCustomViewAddListener {
        void onCustomViewAdd(View view);
    }
}
