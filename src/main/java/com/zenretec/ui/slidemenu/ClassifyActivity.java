/*
 * Hosts one of two cleaning screens inside one container, chosen by the intent action. The
 * APK-manage screen can later be swapped for an APK clean screen. The action decides the immersive
 * flags before super.onCreate and decides which fragment showFragment adds. It also sets
 * fragmentTag, which EventBus SelectableItem events are matched against. For the video-clean
 * screen, back may be diverted to a detain activity. The activity registers with EventBus after
 * setup and unregisters in onDestroy.
 */
package com.zenretec.ui.slidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.app.core.SelectableItem;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.manager.ApkCleanFragment2;
import com.zenretec.ui.manager.ApkManageFragment;
import com.zenretec.ui.videoclean.view.VideoCleanFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends ImmersiveActivity implements ApkManageFragment.OnCleanCallback, OnFragmentInteractionListener {
    public static final String ACTION_SHOW_VIDEO_CLEAN = "show_video_clean";
    public static final String ACTION_SHOW_APK_FILES = "show_apk_files";

    private boolean refreshNeeded;
    private String action;
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // Dropping the saved fragment state stops the framework from recreating the old
            // fragment. Without this, showFragment would add a second fragment on top after
            // recreation.
            savedInstanceState.remove("android:support:fragments");
        }

        final Intent intentAct = getIntent();
        if (intentAct == null) {
            finish();
            return;
        }
        action = intentAct.getAction();
        // Both known actions turn off immersive mode and the status-bar tint. They must be set
        // before super.onCreate reads them. showFragment then makes the status bar transparent
        // itself.
        immersiveEnabled = !ACTION_SHOW_APK_FILES.equals(action) && !ACTION_SHOW_VIDEO_CLEAN.equals(action);
        statusBarTintEnabled = immersiveEnabled;

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_classify);

        showFragment();

        EventBus.getDefault().register(this);
    }
    private void showFragment() {
        // With any other action no fragment is added and fragmentTag stays null, so no event
        // matches.
        if (ACTION_SHOW_APK_FILES.equals(action)) {
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setLightStatusBar(this, false);
            final ApkManageFragment apkManageFragment = ApkManageFragment.newInstance();
            super.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, apkManageFragment).commit();
            // Must equal the label of SelectableItem events meant for this screen.
            fragmentTag = "appClean";
        } else if (ACTION_SHOW_VIDEO_CLEAN.equals(action)) {
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setLightStatusBar(this, false);
            final FragmentManager fragmentManager = super.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, VideoCleanFragment.newInstance()).commit();
            fragmentTag = "videoClean";
        }
    }

    @Override
    public void onCleanInteraction() {
        // Allows state loss because the fragment callback may fire after the activity state is
        // saved. A plain commit would throw in that case.
        super.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, ApkCleanFragment2.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only on the video-clean screen: if tryLaunch reports that it showed the detain screen,
        // this back press is consumed and the activity stays open.
        if (ACTION_SHOW_VIDEO_CLEAN.equals(action) && DetainActivity.tryLaunch("video_clean", this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        // Example: with fragmentTag "videoClean", an item labelled "videoClean" copies its
        // selected value, while "appClean" or an empty label is ignored.
        if (item != null && !TextUtils.isEmpty(item.label) && item.label.equals(fragmentTag)) {
            refreshNeeded = item.selected;
        }
    }
}
