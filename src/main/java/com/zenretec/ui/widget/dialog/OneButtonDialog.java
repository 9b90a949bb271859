/*
 * Builds a single-button message dialog through chained setters that only store values. Nothing
 * reaches the views until onCreate inflates the layout, looks up the views, wires the button and
 * then copies the stored values in. Values set after the dialog has been created are therefore not
 * shown. A tap dismisses the dialog and then passes it to the optional ClickListener.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.AppLauncher;
import com.app.core.DisplayUtils;
import com.zenretec.R;

public class OneButtonDialog extends Dialog {
    private String buttonText;
    private String contentText;
    private String titleText;

    private TextView contentView;
    private TextView buttonView;
    private TextView titleView;

    private ClickListener clickListener;
    private boolean richText;
    private boolean centerText;

    public OneButtonDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Common);
    }

    public OneButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OneButtonDialog(@NonNull Context context, boolean cancelable,
                              @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static OneButtonDialog create(Context context) {
        return new OneButtonDialog(context);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        buttonView = findViewById(R.id.tv_button);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by AppLauncher.isDebounced are ignored. The dialog is dismissed
                // before the listener runs, so the listener must not expect it to still be
                // showing.
                if (v != null && !AppLauncher.isDebounced()) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onButtonClicked(OneButtonDialog.this);
                    }
                }
            }
        });
    }

    private void bindData() {
        // A null or empty title falls back to R.string.hint.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(R.string.hint);
        } else {
            titleView.setText(titleText);
        }

        // Empty content leaves the layout's text unchanged. With richText set, the content is
        // parsed as HTML; if parsing throws, the stack trace is printed and the view is left as it
        // was.
        if (!TextUtils.isEmpty(contentText)) {
            if (richText) {
                try {
                    contentView.setText(Html.fromHtml(contentText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                contentView.setText(contentText);
            }
        }
        // Gravity is set even when the content is empty, and the default false gives left
        // alignment.
        contentView.setGravity(centerText ? Gravity.CENTER : Gravity.LEFT);

        // A null or empty button text falls back to R.string.sure.
        if (TextUtils.isEmpty(buttonText)) {
            buttonView.setText(R.string.sure);
        } else {
            buttonView.setText(buttonText);
        }
    }

    public OneButtonDialog setCenter(boolean val) {
        this.centerText = val;
        return this;
    }

    public OneButtonDialog setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public OneButtonDialog setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public OneButtonDialog setButtonTextRes(int textRes) {
        // Resource setters resolve the string at once with the dialog's context. They replace any
        // text set earlier through the matching String setter.
        this.buttonText = getContext().getString(textRes);
        return this;
    }

    public OneButtonDialog setContentRes(int contentRes) {
        this.contentText = getContext().getString(contentRes);
        return this;
    }

    public OneButtonDialog setContent(String content) {
        this.contentText = content;
        return this;
    }

    public OneButtonDialog setRichText(boolean richText) {
        this.richText = richText;
        return this;
    }

    public OneButtonDialog setTitleRes(int titleRes) {
        this.titleText = getContext().getString(titleRes);
        return this;
    }

    /**
     * This overload only stores the title for tv_title and returns the dialog for chaining. It
     * does not set the window title.
     */
    public OneButtonDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent and passing explicit LayoutParams fixes the content at 320
        // dp wide, with its height wrapping the content.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_button, null),
                new ViewGroup.LayoutParams(DisplayUtils.dpToPxWithContext(getContext(), 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        // bindViews must run first, because bindData writes to the views it looks up.
        bindViews();
        bindData();
    }

    public interface ClickListener {
        void onButtonClicked(OneButtonDialog dialog);
    }
}
