/*
 * Shows a non-cancelable dialog that asks the user to grant storage access or to dismiss the
 * prompt. onCreateView inflates the layout, wires both buttons to onClick and logs a "show" event.
 * onResume sizes the window and blocks back and outside-touch dismissal. Either button clears the
 * shared FileQueryPermissionDialog.permissionPending flag, dismisses the dialog and logs the
 * choice.
 */
package com.zenretec.targetsdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.app.core.ExternalStorageUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class FileQueryPermissionRetainDialog extends CustomDialogFragment implements View.OnClickListener {
    private TextView cancelButton;

    private TextView goToPermissionButton;
    private boolean layoutApplied = false;

    /**
     * Returns without wiring anything when the view or the hosting activity is null; otherwise
     * both buttons route their clicks to onClick.
     */
    private void bindViews(View root) {
        FragmentActivity activity = getActivity();
        if (root == null || activity == null) {
            return;
        }

        cancelButton = root.findViewById(R.id.tv_cancel);
        goToPermissionButton = root.findViewById(R.id.tv_go_to_permission);

        goToPermissionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        // The storage request is made only on API 26 (O) and above; on older versions the button
        // still clears the pending flag and closes the dialog.
        if (id == R.id.tv_go_to_permission) {  //跳转
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ExternalStorageUtils.requestAndroidDataPermission(getActivity());
            }
            // Both branches reset this static flag on FileQueryPermissionDialog, so whichever
            // button is pressed, the prompt no longer counts as pending.
            FileQueryPermissionDialog.permissionPending = false;
            // dismissAllowingStateLoss closes the dialog even after the activity has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("main")
                    .setType("cleanTab")
                    .setPosition("FileRetain")
                    .build());
        } else if (id == R.id.tv_cancel) {  //取消
            dismissAllowingStateLoss();
            FileQueryPermissionDialog.permissionPending = false;

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("close")
                    .setPageName("main")
                    .setType("cleanTab")
                    .setPosition("FileRetain")
                    .build());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only builds an empty dialog with the R.style.dialog theme; its content is the view
        // returned from onCreateView.
        return new Dialog(getActivity(), R.style.dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_file_manager_retain, container, false);

        bindViews(root);

        // The "show" event is logged each time the fragment's view is created.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("main")
                .setType("cleanTab")
                .setPosition("FileRetain")
                .build());

        return root;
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
        // layoutApplied is not changed in this class, so this setup runs on every resume.
        if (!layoutApplied) {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();

            final Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Leaves a default_25dp margin on each side; for example, a 1080 px display with
                // default_25dp at 75 px gives 1080 - 2 * 75 = 930 px.
                params.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_25dp) * 2;
                params.alpha = 1.0f;
                window.setAttributes(params);
            }

            // With both outside-touch and back-key cancellation off, only the two buttons can
            // close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        super.onResume();
    }
}
