/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.core.PmsDialogItem;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * Base of the SDK's dialogs. A subclass names its layout and its two buttons and binds its views;
 * the buttons report to callbackListener. The dialog cannot be cancelled by back or outside taps,
 * the user has to answer.
 */
public abstract class AbstractPmsDialog extends DialogFragment {

    public OnConfirmClickListener callbackListener;
    /** Text the SDK built for this dialog; used where no item of the caller's was given. */
    public PmsDialogItem defaultItem;

    /** @return the layout of the dialog */
    public abstract int OooO0o();

    /** @return the confirm (positive) button */
    public abstract View OooO0OO();

    /** @return the cancel (negative) button */
    public abstract View OooO0O0();

    /** Finds and fills the views of the inflated layout. */
    public abstract void OooO0oO(@NonNull View view, @Nullable Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(OooO0o(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OooO0oO(view, savedInstanceState);
        View positive = OooO0OO();
        if (positive != null) {
            positive.setOnClickListener(v -> {
                if (callbackListener != null) {
                    callbackListener.onPositiveClick(v);
                }
            });
        }
        View negative = OooO0O0();
        if (negative != null) {
            negative.setOnClickListener(v -> {
                if (callbackListener != null) {
                    callbackListener.onNegativeClick(v);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isDialogAdded() {
        return isAdded();
    }

    public void setConfirmListener(OnConfirmClickListener listener) {
        this.callbackListener = listener;
    }
}
