/*
 * Runs the clean flow for scanned root-directory files by swapping fragments in one container. It
 * first shows RootDirCleanFragment, whose onClean call either jumps straight to the result page
 * when nothing is selected or shows CleaningNewFragment. That fragment's
 * onDisplayCleanOverFragment callback then brings up RootDirCleanOverFragment and starts deletion
 * on a background thread. The size and item list received in onClean are kept in fields so the
 * result page and the background delete can read them later, and the mask view and title bar are
 * recoloured at each stage.
 */
package com.zenretec.ui.rootdirclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.core.ActivityUtils3;
import com.app.core.BackgroundExecutor;
import com.app.core.FileEntry;
import com.app.core.FileUtils;
import com.app.core.ScreenUtils;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;

public class RootDirCleanActivity extends BaseActivity implements RootDirScanListener, OnCleaningFragmentStateListener {

    private TitleBar titleBar;

    private View maskView;

    private FrameLayout fragmentContainer;

    /**
     * Size passed to onClean; showCleanOver reads it, so it must be set before that method runs.
     */
    private long cleanSize;

    /**
     * The same list object RootDirCleanFragment passed in, not a copy; deleteCleanItems clears it
     * and drops the reference after deleting.
     */
    private ArrayList<FileEntry> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_root_dir_clean);

        initViews();

        applyStatusBarPadding();

        showCleanFragment();
    }

    private void initViews() {
        maskView = findViewById(R.id.mask_view);
        // Starting colour only; showCleanFragment recolours the mask right after setup.
        maskView.setBackgroundResource(R.color.clean_bg_red);

        titleBar = (TitleBar) findViewSafely(R.id.title_bar);
        fragmentContainer = (FrameLayout) findViewSafely(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onBackClick);
    }

    private void showCleanFragment() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.color.clean_bg_orange);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.clean_bg_orange);
        }

        RootDirCleanFragment fragment = new RootDirCleanFragment();
        fragment.setListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment, "cleanFragment")
                .commitAllowingStateLoss();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void applyStatusBarPadding() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);

        // 设置 masKView 高度以展示自定义状态栏
        maskView = findViewById(R.id.mask_view);

        // The cast requires the mask view's parent to be a LinearLayout; the mask takes the status
        // bar height so it fills the area behind the transparent status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    /**
     * Left empty because this activity is opened only after RootDirScanActivity has seen the scan
     * finish.
     */
    @Override
    public void onScanFinish() {

    }

    @Override
    public void onClean(long size, ArrayList<FileEntry> items) {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // Both fields are stored before either branch so showCleanOver and deleteCleanItems see
        // this call's values.
        this.items = items;
        cleanSize = size;
        // Nothing to clean: no cleaning animation and no deletion, only the result page for the
        // stored size.
        if (size == 0 || items == null || items.size() == 0) {
            // 没有可清理的内容，直接显示清理完成页面
            showCleanOver(true);
            return;
        }
        // The cleaning fragment fills the screen itself, so the mask and title bar stay hidden
        // until showCleanOver shows them again.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        CleaningNewFragment fragment = CleaningNewFragment.newInstance(size, false);
        fragment.setStateListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment, "cleanningF")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCleaningAnimStart() {

    }

    @Override
    public void onCleaningAnimEnd() {

    }

    @Override
    public void onDisplayCleanOverFragment() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // 显示清理结果
        showCleanOver(true);
        // Deletion starts only on this path, after the result page is requested; the empty path of
        // onClean never deletes.
        deleteInBackground();
    }

    /**
     * Replaces the container with the result fragment for cleanSize and turns mask and title bar
     * blue; with isAnim the container slides up from below the screen instead of just appearing.
     */
    public void showCleanOver(boolean isAnim) {
        if (fragmentContainer == null) {
            return;
        }

        RootDirCleanOverFragment fragment = RootDirCleanOverFragment.newInstance(cleanSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment, "AppPermissionCleanOverFragment")
                .commitAllowingStateLoss();
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
            maskView.setVisibility(View.VISIBLE);
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.main_blue);
            titleBar.setVisibility(View.VISIBLE);
        }
        if (!isAnim) {
            fragmentContainer.setVisibility(View.VISIBLE);
            return;
        }
        // On a 1920-pixel-high screen translationY goes from 1920 to 0 over 600 ms, and the
        // container becomes visible when the animation starts.
        ObjectAnimator cleanPageAnimator = ObjectAnimator.ofFloat(fragmentContainer, "translationY", ScreenUtils.getScreenHeight(this), 0);
        cleanPageAnimator.setDuration(600);
        cleanPageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (fragmentContainer == null) {
                    return;
                }
                fragmentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        // If the animator cannot start, the container is put straight into its final position.
        try {
            cleanPageAnimator.start();
        } catch (Throwable t) {
            fragmentContainer.setTranslationY(0);
        }
    }

    private void deleteInBackground() {
        BackgroundExecutor.execute(this::deleteCleanItems);
    }

    /**
     * Runs on the background executor; each entry's name is used as the file path, and null
     * entries or empty names are skipped.
     */
    private void deleteCleanItems() {
        if (items != null) {
            for (FileEntry item : items) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.isEmpty(item.name)) {
                    continue;
                }
                // delete
                FileUtils.delete(new File(item.name));
            }
            // Clearing also empties the selection list held by RootDirCleanFragment, since it is
            // the same object.
            items.clear();
            items = null;
        }
    }
}
