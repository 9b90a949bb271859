/*
 * Shows a loading dialog with an animated image and a line of text. setText only stores the text,
 * and onCreate copies it into the view once. Text must therefore be set before the first show.
 * show starts the image animation and dismiss stops it.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

public class LoadingWordDialog extends Dialog {
    private Context context;
    private CharSequence text;
    private TextView contentView;
    private LoadingAnimImageView loadingImage;

    public LoadingWordDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    private void refreshText() {
        // A null text keeps the layout's default text.
        if (text != null && contentView != null) {
            contentView.setText(text);
        }
    }

    public LoadingWordDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (loadingImage != null) {
            loadingImage.stopLoadingAnim();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_word);
        loadingImage = findViewById(R.id.img_loading);
        contentView = findViewById(R.id.tv_content);
        refreshText();
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so loadingImage has already been looked up
        // here.
        if (loadingImage != null) {
            loadingImage.startLoadingAnim();
        }
    }
}
