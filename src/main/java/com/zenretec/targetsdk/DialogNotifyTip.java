/*
 * Shows a notification tip as a single-instance dialog fragment that the user cannot cancel.
 * show() stops on an invalid activity, and also when a DialogNotifyTip already sits under the same
 * tag. onCreateView binds three click targets, and onActivityCreated locks cancel and swallows the
 * back key. onResume sets the window width from the screen and locks cancel again. Continue and
 * close only dismiss; tvNever first asks ActivityDismisser for the notification permission and
 * then dismisses.
 */
package com.zenretec.targetsdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.core.ActivityDismisser;
import com.app.core.ActivityUtils3;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;

public class DialogNotifyTip extends CustomDialogFragment implements View.OnClickListener {

    /**
     * The same tag is used to show the dialog and to look for an existing one.
     */
    private  static final String TAG  = "DialogNotifyTip";
    private boolean sizeApplied = false;

    public static void show(FragmentActivity activity) {
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // No new dialog is shown when the tag already holds a DialogNotifyTip.
        if (fragmentManager.findFragmentByTag(TAG) instanceof DialogNotifyTip) {
            return;
        }
        new DialogNotifyTip().show(fragmentManager, TAG);
    }


    private void bindClickListeners(View view) {
        if (view == null) return;
        // Each id must exist in the layout; a missing view makes findViewById return null and this
        // call throw.
        view.findViewById(R.id.tvContinue).setOnClickListener(this);
        view.findViewById(R.id.tvNever).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Set here because getDialog is only available once the dialog has been created.
        dialog.setOnKeyListener(DialogNotifyTip::isBackKey);
    }

    // 拦截返回键
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
       // Returning true consumes the back key on both its down and up events, so back never closes
       // the dialog. Every other key returns false and is handled as usual.
       return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvContinue || id == R.id.iv_close) {
            // The isAdded check skips the dismiss when the fragment is no longer attached.
            if (isAdded()) {
               dismissAllowingStateLoss();
            }
        } else if (id == R.id.tvNever) {
            // The request runs before the dismiss, while getActivity still returns the host.
            ActivityDismisser.askNotificationPermission(getActivity());
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_notify_tip_dialog, container, false);
        bindClickListeners(view);
        return view;
    }


    @Override
    public void onResume() {
        if (!sizeApplied) {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            final Dialog dialog = getDialog();
            final Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Example: a 1080 px screen with default_25dp at 75 px gives a window 1080 - 150 =
                // 930 px wide.
                lp.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_25dp) * 2;
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        super.onResume();
    }
}
