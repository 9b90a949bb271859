/*
 * Shows a full-screen popup for one installed app with its name, formatted size and icon, and
 * offers to open the app, start CamouflageGuideActivity, or start the system uninstall flow.
 * initViews binds the clickable views to this popup and fills the labels. initEvents sizes and
 * shows the window and sends a show statistic. onViewClicked routes each tap, dismisses, and sends
 * a click statistic for the three actions.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.lock.CamouflageGuideActivity;

public class AppUninstallPopup extends PopupBase {

    /**
     * May be null; every use below checks it first, so a null app leaves the labels unset and the
     * uninstall action does nothing.
     */
    private InstalledApp app;

    public AppUninstallPopup(Activity activity, View parent, InstalledApp data) {
        super(activity, parent);
        this.app = data;
    }

    /**
     * Looks the package up first so the delete intent is sent only for an app that is still
     * installed. A missing package throws NameNotFoundException, which is printed, and nothing is
     * launched. ACTION_DELETE with a package: URI hands removal to the system, which asks the user
     * to confirm.
     */
    private void uninstallApp() {
        if (app == null) {
            return;
        }
        Uri uri = Uri.parse("package:" + app.packageName);
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(app.packageName, 0);
            if (packageInfo != null) {
                Intent deleteApp = new Intent(Intent.ACTION_DELETE, uri);
                activity.startActivity(deleteApp);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.window_application;
    }

    @Override
    public void initViews() {
        // The root container is bound too, so a tap on the backdrop reaches onViewClicked and
        // dismisses like the close icon.
        findViewAndBind(R.id.img_close, this);
        findViewAndBind(R.id.fl_popup_root, this);
        findViewAndBind(R.id.tv_open, this);
        findViewAndBind(R.id.tv_encryption, this);
        findViewAndBind(R.id.tv_uninstall, this);

        TextView appName = (TextView) findView(R.id.tv_app_name);
        TextView appSize = (TextView) findView(R.id.tv_app_size);
        ImageView appIcon = (ImageView) findView(R.id.img_app_ic);
        if (app != null) {
            appName.setText(app.appName);
            // formatFileSize turns the raw byte count into a short human-readable string for the
            // context's locale.
            appSize.setText(Formatter.formatFileSize(AppHolder.getContext(), app.totalFileSize));
            ImageLoader.loadImage(AppContextHolder.getContext(), appIcon, "app://" + app.packageName, 5.0F, R.drawable.apk_error, false);
        }
    }

    @Override
    public void initEvents() {
        setBackgroundDrawable(new ColorDrawable(0x4D000000));
        // Matching the parent in both directions makes the popup as large as the window it is
        // shown over; being focusable lets it receive key events such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Showing a window on a finishing activity fails, so the popup is only shown while the
        // activity is alive.
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("spaceTab").setPageName("main").setPosition("appPop").build());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onViewClicked(View view) {
        // Close and backdrop taps leave this empty and unknown views set it to null; the isEmpty
        // check below treats both as no event, so only open, uninstall and lock are reported.
        String position = "";
        switch (view.getId()) {
            case R.id.tv_open:
                if (app != null) {
                    AppLauncher.launchApp(activity, app.packageName);
                    dismiss();
                }
                position = "open";
                break;
            // Has no body and falls through, so a backdrop tap dismisses exactly like the close
            // icon.
            case R.id.fl_popup_root:

            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_uninstall:
                // The popup is dismissed right after this returns, whether or not the package
                // lookup succeeded.
                uninstallApp();
                dismiss();
                position = "uninstall";
                break;
            case R.id.tv_encryption:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, CamouflageGuideActivity.class));
                    dismiss();
                }
                position = "lock";
                break;
            default:
                position = null;
        }

        if (!TextUtils.isEmpty(position))
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("appPop").setPageName("main").setPosition(position).build());
    }
}
