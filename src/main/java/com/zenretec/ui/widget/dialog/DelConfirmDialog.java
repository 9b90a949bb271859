/*
 * Shows a delete confirmation dialog with a title, a description, a cancel button and a delete
 * button. Its setters store each text in a field and write it to the view only once that view
 * exists, so texts can be set before or after creation. onCreate inflates the layout, looks up the
 * views, wires the buttons and then replays the stored texts. Cancel only dismisses the dialog,
 * while delete notifies the OnDeleteListener before dismissing, and the window width follows the
 * screen width.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.core.DeviceInfo3;
import com.zenretec.R;

public class DelConfirmDialog extends Dialog {
    private Context context;
    private CharSequence descText;
    private CharSequence titleText;
    private CharSequence cancelText;
    private CharSequence deleteText;
    private TextView descView;
    private TextView deleteButton;
    private TextView cancelButton;
    private TextView titleView;
    private OnDeleteListener deleteListener;

    public DelConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void setDescText(CharSequence descText) {
        this.descText = descText;
        if (descView != null) {
            descView.setText(descText);
        }
    }

    /**
     * A null or empty title or button text leaves the layout's own text in place. The description
     * is written even when it is null or empty.
     */
    public void setTexts(CharSequence desc, CharSequence name, CharSequence cancel, CharSequence del) {
        setDescText(desc);
        titleText = name;
        cancelText = cancel;
        deleteText = del;

        if (titleView != null && !TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }

        if (cancelButton != null && !TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }

        if (deleteButton != null && !TextUtils.isEmpty(del)) {
            deleteButton.setText(del);
        }
    }

    public void setDeleteListener(OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);

        cancelButton = findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deleteButton = findViewById(R.id.dialog_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when none is set, the delete button acts like cancel.
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                dismiss();
            }
        });
        descView = findViewById(R.id.tv_desc);
        titleView = findViewById(R.id.tv_title);
        setDescText(descText);
        // Texts set before onCreate were only stored, because the views were still null, so they
        // are applied here.
        setTexts(descText, titleText, cancelText, deleteText);
        // For a 1080 px screen this gives (int) (1080 * 0.861) = 929 px.
        setWidth((int) (DeviceInfo3.getScreenWidth() * 0.861));
    }

    /**
     * Changes only the width attribute, and does nothing if the window or its attributes are null.
     */
    private void setWidth(int width) {
        Window window = getWindow();
        if (window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = width;
                window.setAttributes(params);
            }
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
