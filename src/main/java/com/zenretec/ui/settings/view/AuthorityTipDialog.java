/*
 * Full-screen activity, shown like a dialog, that guides the user through turning on a system
 * permission. Static launchers start it with an action string. onCreate uses that action to pick
 * the title, message, guide image and up to three step lines. For auto-start it plays a Lottie
 * animation in place of the split image layout. Back presses are ignored, so only the button
 * closes it, and onDestroy cancels the animation.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.AppContextHolder;
import com.app.core.ImageLoadHelper;
import com.app.core.ImageLoader;
import com.app.core.Logger;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.base.activity.BaseActivity;

public class AuthorityTipDialog extends BaseActivity {

    private static final String TAG = "AuthorityTipDialog";



    /**
     * Kept as a field so onDestroy can cancel the animation started in onCreate.
     */
    private LottieAnimationView lottieView;


    /**
     * Starts with no action, so onCreate takes the default branch. It uses the application
     * context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
     */
    public static void launch() {
        Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * Returns {json file, image folder}. Huawei devices above API 23 (M) get the huawei set and
     * all others get the other set. The 2345 variant is used when app_name_new_logo equals
     * "ExampleCleaner". For example, a Huawei phone on API 24 without that name gets
     * lottie/guide/huawei/data.json and lottie/guide/huawei/images.
     */
    private String[] getLottieAssetPaths() {
        String jsonFile, imageFolder;
        boolean isBrandedProduct = "ExampleCleaner".equals(getString(R.string.app_name_new_logo));
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            jsonFile = isBrandedProduct ? "lottie/guide/huawei2345/data.json" : "lottie/guide/huawei/data.json";
            imageFolder = isBrandedProduct ? "lottie/guide/huawei2345/images" : "lottie/guide/huawei/images";
        } else {
            jsonFile = isBrandedProduct ? "lottie/guide/other2345/data.json" : "lottie/guide/other/data.json";
            imageFolder = isBrandedProduct ? "lottie/guide/other2345/images" : "lottie/guide/other/images";
        }
        return new String[]{jsonFile, imageFolder};
    }

    private static final String ACTION_NOTIFICATION_TIPS = "access_notification_tips";

    /**
     * No switch case matches this action, so it is handled by the default branch.
     */
    public static void launchNotificationTips() {
        Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipDialog.class);
        intent.setAction(ACTION_NOTIFICATION_TIPS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    private static final String ACTION_NOTIFY_SWITCH_TIPS = "access_notify_switch_tips";
    
    @Override
    public void onBackPressed() {
        // 只有点击按钮能退出
        return;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The activity starts 1000 ms later.
     */
    public static void launchNotifySwitchTipsDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipDialog.class);
                intent.setAction(ACTION_NOTIFY_SWITCH_TIPS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        }, 1000);
    }

    /**
     * Protected so AuthorityTipSingleModeDialog can start this screen with these actions.
     */
    protected static final String ACTION_OVERLAYS_SWITCH_TIPS = "access_overlays_switch_tips";
    protected static final String ACTION_AUTO_START = "action_access_auto_start";

    protected static final String ACTION_SHORTCUT_CREATE = "access_shortcut_create";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "AuthorityTipDialog onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_tip_dialog);
        // 设置大小
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height MATCH_PARENT plus zero decor padding make the window fill the screen,
        // and it opens and closes with the pop_anim style.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.pop_anim;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivGuider = findViewById(R.id.iv_guider);
        ImageView appIconView = findViewById(R.id.app_self_icon);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvContentTips = findViewById(R.id.tv_sub_content);
        TextView tvSetupOne = findViewById(R.id.tv_setup_one);
        TextView tvSetupTwo = findViewById(R.id.tv_setup_two);
        TextView tvSetupThree = findViewById(R.id.tv_setup_three);
        TextView tvOnlySetup = findViewById(R.id.tv_only_setup_tip);
        lottieView = findViewById(R.id.layout_anim_lottie);
        ViewGroup splitView = findViewById(R.id.layout_anim_split);

        // A missing intent or action becomes "", because a switch on a null String throws
        // NullPointerException.
        String action = getIntent() != null ? getIntent().getAction() : "";
        action = null == action ? "" : action;
        Logger.debug(TAG, "AuthorityTipDialog action：" + action);
        // Anything a branch leaves null is skipped or hidden by the checks below, and res falls
        // back to notify_m_tip.
        String title = null, failTip = null, tip4 = null, jsonFile = null, imageFolder = null;
        CharSequence tip1 = null, tip2 = null, tip3 = null, sTip = null;
        int res = R.drawable.notify_m_tip;

        switch (action) {
            // 自启动权限设置
            case ACTION_AUTO_START: {
                // Auto-start hides the split layout, so the guide image and app icon are not
                // loaded for this action.
                lottieView.setVisibility(View.VISIBLE);
                splitView.setVisibility(View.GONE);
                String[] assetPaths = getLottieAssetPaths();
                jsonFile = assetPaths[0];
                imageFolder = assetPaths[1];
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                // Same Huawei and API check as getLottieAssetPaths, so the step text matches the
                // animation that was chosen.
                if (manufacturer.contains("huawei") && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    tip1 = Html.fromHtml(getString(R.string.authority_setup_auto_start_tip));
                    tip2 = Html.fromHtml(getString(R.string.authority_setup_find_app_focus_tip, getString(R.string.app_name_new_logo)));
                    tip3 = getString(R.string.authority_setup_last_tip);
                } else if (manufacturer.contains("xiaomi")) {
                    // Xiaomi gets one line in tvOnlySetup instead of numbered steps.
                    sTip = Html.fromHtml(getString(R.string.authority_tip_blue, getString(R.string.app_name_new_logo)));
                } else if (manufacturer.contains("vivo")) {
                    tip1 = Html.fromHtml(getString(R.string.authority_enter, getString(R.string.app_name_new_logo)));
                    tip2 = Html.fromHtml(getString(R.string.authority_enter, getString(R.string.single_item_authority)));
                    tip3 = Html.fromHtml(getString(R.string.authority_tip_blue, getString(R.string.auto_start)));

                } else {
                    tip1 = Html.fromHtml(getString(R.string.authority_enter_auto_start_manager));
                    tip2 = Html.fromHtml(getString(R.string.authority_tip_blue, getString(R.string.app_name_new_logo)));
                }
                break;
            }
            // 显示在其他应用上层的权限设置
            case ACTION_OVERLAYS_SWITCH_TIPS: {
                // Unlike the other branches, this one also fills the sub-content tip and turns the
                // content text black.
                title = getString(R.string.access_overlays_switch_tips_title);
                failTip = getString(R.string.show_overlays);
                tip4 = getString(R.string.access_overlays_switch_tips_desc);
                res = R.drawable.notify_p_tip;
                appIconView.setVisibility(View.GONE);
                tvContent.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;

            }

            case ACTION_SHORTCUT_CREATE:
                title = getString(R.string.access_desktop_shortcut_switch_tips_title);
                failTip = getString(R.string.desktop_shortcut);
                res = R.drawable.notify_p_tip;
                appIconView.setVisibility(View.GONE);
                break;
            case ACTION_NOTIFY_SWITCH_TIPS:
                title = getString(R.string.authority_notify_switch_tip);
                failTip = getString(R.string.authority_notify_switch_content);
                res = R.drawable.notify_p_tip;

                appIconView.setVisibility(View.GONE);
                break;
            default:
                // Reached with no action and with ACTION_NOTIFICATION_TIPS, and it names the app
                // in the title.
                title = getString(R.string.authority_tip, getString(R.string.app_name_new_logo));
                failTip = getString(R.string.app_name_new_logo);
                res = R.drawable.notify_m_tip;
                appIconView.setVisibility(View.VISIBLE);
                break;
        }

        // Loads the guide drawable and the launcher icon with 6f rounding only when the split
        // layout shows, which is every action except auto-start.
        if (splitView.getVisibility() == View.VISIBLE) {
            ImageLoader.loadResource(this, ivGuider, res, res, true);
            ImageLoadHelper.loadResourceRounded(this, appIconView, R.drawable.ic_launcher, 6f);
        }

        // Auto-start sets neither a title nor failTip, so both views are hidden for it.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        if (TextUtils.isEmpty(failTip)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(failTip);
        }

        // These views are only ever made visible here and never hidden, so their initial
        // visibility comes from the layout.
        if (!TextUtils.isEmpty(sTip)) {
            tvOnlySetup.setText(sTip);
            tvOnlySetup.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tip4)) {
            tvContentTips.setText(tip4);
            tvContentTips.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tip1)) {
            tvSetupOne.setText(tip1);
            tvSetupOne.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tip2)) {
            tvSetupTwo.setText(tip2);
            tvSetupTwo.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tip3)) {
            tvSetupThree.setText(tip3);
            tvSetupThree.setVisibility(View.VISIBLE);
        }

        // lottie jsonFile
        if (lottieView.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(imageFolder) && !TextUtils.isEmpty(jsonFile)) {
            // Only the auto-start branch makes the animation visible and sets both asset paths, so
            // only it plays.
            lottieView.setImageAssetsFolder(imageFolder);
            lottieView.setAnimation(jsonFile);
            lottieView.playAnimation();
        }

        CapsuleButton btnKnow = findViewById(R.id.btn_know);
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only way out, since onBackPressed does nothing.
                setSkipExitAnimation(true);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback so the animation does not keep running after the screen is gone.
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }
}
