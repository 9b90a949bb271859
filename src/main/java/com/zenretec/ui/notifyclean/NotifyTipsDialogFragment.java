/*
 * Shows an interception tip for an app whose notification the user tapped, with a choice to
 * continue or to stop cleaning that package, and a check box to never show the tip again. showTips
 * checks its input, skips if a dialog with its tag is already present, and passes title and
 * package through the arguments. onCreate reads them back and onCreateView wires the buttons.
 * onActivityCreated sizes the window, fills in the text and records the tip as shown for that
 * package.
 */
package com.zenretec.ui.notifyclean;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.core.ActivityUtils3;
import com.app.core.CleanPrefs;
import com.app.core.NotificationCleanManager;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;

public class NotifyTipsDialogFragment extends CustomDialogFragment implements View.OnClickListener{

    private static final String TAG = "NotifyTipsDialogFragment";
    private static final String TITLE_KEY = "key_title";
    private static final String PKG_NAME_KEY = "key_pkgname";
    private String pkgName;
    private String title;
    private TextView tipsView;
    private boolean agreeSelected;

    public static void showTips(FragmentActivity activity, String title, String pkgName) {
        // Shows nothing for an invalid activity or an empty title or package.
        if(ActivityUtils3.isActivityInvalid(activity) || TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if(fragmentManager == null) {
            return;
        }
        // The tag lookup keeps a second tip from stacking on one already added.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if(fragment instanceof NotifyTipsDialogFragment) {
            return;
        }
        NotifyTipsDialogFragment tipsFragment = new NotifyTipsDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(PKG_NAME_KEY, pkgName);
        tipsFragment.setArguments(args);
        tipsFragment.show(fragmentManager, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager windowManager = super.getActivity().getWindowManager();
        if(windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                // Width is the display width minus twice detail_tab_height as side margins; for
                // example, 1080 px with a 96 px dimen gives 888 px.
                window.setLayout(
                        display.getWidth() - 2 * super.getResources().getDimensionPixelSize(R.dimen.detail_tab_height),
                        WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = window.getAttributes();
                params.windowAnimations = R.style.AdDialog_Anima;
            }
        }

        // When either argument is missing, onCreate leaves it empty and the dialog dismisses
        // itself. Otherwise the package is marked, and the detail screen's onResume will not offer
        // its tip again.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(pkgName)) {
            tipsView.setText(getString(R.string.notification_intercept_tips, title));
            CleanPrefs.markNotifyDialogShown(pkgName);
            return;
        }
        if(isAdded()) {
            dismissAllowingStateLoss();//dismiss immediately
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelect://勾选框
                // Toggles the view's selected state and keeps agreeSelected equal to it.
                v.setSelected(agreeSelected = !v.isSelected());
                break;
            case R.id.tvContinue://继续使用
                if(agreeSelected) {
                    // The opt-out is saved only if the box is ticked at the moment of the tap.
                    CleanPrefs.markNeverShowNotifyDialog();
                }
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tvNever://不再拦截
                // Stops cleaning this package both in prefs and in the manager's blacklist before
                // the toast and the opt-out check.
                CleanPrefs.addDisableCleanPackages(pkgName);
                ToastUtil.showShortToast(getString(R.string.notification_setting_tips));
                NotificationCleanManager.getInstance().addToBlacklist(pkgName);
                if(agreeSelected) {
                    CleanPrefs.markNeverShowNotifyDialog();
                }
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.iv_close:
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
                default:
                    break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
           title = bundle.getString(TITLE_KEY, "");
           pkgName = bundle.getString(PKG_NAME_KEY, "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither back nor an outside touch cancels the dialog, so it closes only through its
        // buttons or the empty-argument check.
        Dialog dialog = new Dialog(super.getActivity(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tipsView is kept here because onActivityCreated writes the tip text into it later.
        View root = inflater.inflate(R.layout.fragment_notify_tips_dialog, container, false);
        tipsView = root.findViewById(R.id.tvInterceptTips);
        root.findViewById(R.id.ivSelect).setOnClickListener(this);
        root.findViewById(R.id.tvContinue).setOnClickListener(this);
        root.findViewById(R.id.tvNever).setOnClickListener(this);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        return root;
    }

}
