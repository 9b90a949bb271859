/*
 * Prompts the user, with two HTML-formatted step texts, to continue to a permission request
 * through ExternalStorageUtils. The dialog sends a statistics event when its view is created, when
 * it is closed and when the go button is tapped. All three events use the same page, type and
 * position and differ only in the action id. Closing swaps this dialog for
 * FileQueryPermissionRetainDialog. The go button requests the permission on Android O and above,
 * clears the static permissionPending flag and dismisses. onResume sizes the window and blocks
 * cancel.
 */
package com.zenretec.targetsdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.app.core.AppContextHolder;
import com.app.core.ExternalStorageUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class FileQueryPermissionDialog extends CustomDialogFragment implements View.OnClickListener {

    /**
     * Static and public, so one value is shared by all instances and can be read elsewhere. This
     * class only ever sets it to false, on the go button.
     */
    public static boolean permissionPending = false;

    private TextView  goPermissionButton;
    private ImageView closeButton;
    private boolean   sizeApplied = false;

    private void initViews(View view) {
        FragmentActivity activity = getActivity();
        if (view == null || activity == null) return;

        closeButton = view.findViewById(R.id.iv_close);
        goPermissionButton = view.findViewById(R.id.tv_go_to_permission);
        TextView step1 = view.findViewById(R.id.tv_step_one);
        TextView step2 = view.findViewById(R.id.tv_step_two);

        goPermissionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The step strings are parsed as HTML, so markup in the resources is shown as styling.
        step1.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.file_manager_step_one)));
        step2.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.file_manager_step_two)));
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;

        int id = v.getId();
        if(id == R.id.iv_close){
            // With no activity, neither the retain dialog nor the dismiss happens, but the close
            // event below is still sent.
            if (getActivity()!=null){
                // The retain dialog is shown before this one is dismissed, so the user never sees
                // an empty screen between them.
                new FileQueryPermissionRetainDialog().show(getActivity().getSupportFragmentManager(), "filequery_retain");
                dismissAllowingStateLoss();
            }
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("close")
                    .setPageName("main")
                    .setType("cleanTab")
                    .setPosition("FilePopup")
                    .build());
        }else if(id == R.id.tv_go_to_permission){
            // Below Android O no request is made, yet the flag is still cleared and the dialog
            // dismissed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ExternalStorageUtils.requestAndroidDataPermission(getActivity());
            }
            permissionPending = false;
            dismissAllowingStateLoss();

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("main")
                    .setType("cleanTab")
                    .setPosition("FilePopup")
                    .build());
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_file_manager, container, false);
        initViews(view);

        // Sent each time the view is created, so a view rebuilt after recreation reports another
        // show.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("main")
                .setType("cleanTab")
                .setPosition("FilePopup")
                .build());
        return view;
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
        if (!sizeApplied) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Example: a 1080 px screen with default_25dp at 75 px gives 1080 - 150 = 930 px.
                lp.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_25dp) * 2;
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
            // Only the close and go buttons end the dialog; back presses and outside taps are
            // ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        super.onResume();
    }
}
