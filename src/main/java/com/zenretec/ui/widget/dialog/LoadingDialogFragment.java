/*
 * Shows a loading dialog fragment with a fixed message from string resources. The style is set in
 * onCreate so that the dialog is created without a title. The view setup stops the dialog from
 * being cancelled by the back key or by an outside touch.
 */
package com.zenretec.ui.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;

public class LoadingDialogFragment extends CustomDialogFragment {
    public static final String TAG = "LoadingDialogFragment";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_loading_dialog, container, false);
        TextView textView = contentView.findViewById(R.id.message);
        textView.setText(R.string.root_open_toast_str);
        // Both kinds of cancel are blocked, so the dialog stays until code dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return contentView;
    }
}
