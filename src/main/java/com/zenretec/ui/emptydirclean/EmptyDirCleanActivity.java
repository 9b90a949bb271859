/*
 * Runs the clean flow once a scan has finished. onCreate shows a list fragment, and that fragment
 * reports the chosen items through onClean. With nothing chosen, the activity goes straight to the
 * result screen. Otherwise it hides its mask and title bar and swaps in a cleaning-animation
 * fragment. When that fragment calls onDisplayCleanOverFragment, the result screen slides in and
 * the chosen paths are deleted on a background thread. cleanItems and cleanedSize carry state from
 * onClean to these later steps, and every screen change replaces the fragment in fl_container.
 */
package com.zenretec.ui.emptydirclean;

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

public class EmptyDirCleanActivity extends BaseActivity implements EmptyDirScanListener, OnCleaningFragmentStateListener {
    private TitleBar titleBar;
    private FrameLayout fragmentContainer;
    private View maskView;
    /**
     * The totalSize reported to onClean. The list fragment passes the number of selected entries,
     * so the result screen gets a count.
     */
    private long cleanedSize;
    /**
     * Entries whose name is used as a file path to delete. Set in onClean, then cleared and nulled
     * by releaseCleanItems.
     */
    private ArrayList<FileEntry> cleanItems;

    private void showCleanFragment() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.color.clean_bg_orange);
        }

        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.clean_bg_orange);
        }

        EmptyDirCleanFragment fragment = new EmptyDirCleanFragment();
        fragment.setScanListener(this);
        // replace drops whatever fragment is already in the container. commitAllowingStateLoss
        // still commits after state has been saved, though the change can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, "cleanFragment").commitAllowingStateLoss();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void initViews() {
        maskView = findViewById(R.id.mask_view);
        // Red is shown only briefly, because showCleanFragment switches it to orange later in
        // onCreate.
        maskView.setBackgroundResource(R.color.clean_bg_red);
        titleBar = (TitleBar) findViewSafely(R.id.title_bar);
        fragmentContainer = (FrameLayout) findViewSafely(R.id.fl_container);

        titleBar.setOnTitleClickListener(view -> onBackClicked(view));
    }

    private void releaseCleanItems() {
        if (cleanItems != null) {
            for (FileEntry entry : cleanItems) {
                // Entries with no name are skipped, since the name is the path passed to
                // deleteFile.
                if (entry == null || TextUtils.isEmpty(entry.name)) {
                    continue;
                }

                // The result of deleteFile is ignored, so a failed delete neither stops the loop
                // nor gets reported.
                FileUtils.deleteFile(new File(entry.name));
            }
            cleanItems.clear();
            cleanItems = null;
        }
    }

    private void releaseCleanItemsAsync() {
        // Deletion runs off the main thread after the result screen has been requested.
        BackgroundExecutor.runOnBackground(() -> releaseCleanItems());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_dir_clean);
        initViews();
        applyStatusBarPadding();
        showCleanFragment();
    }

    private void applyStatusBarPadding() {
        int height = StatusBarUtils2.getStatusBarHeight();
        // Without a known status bar height, the window keeps its default bar and the mask keeps
        // its size.
        if (height <= 0) {
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);

        maskView = findViewById(R.id.mask_view);
        // The cast requires mask_view's parent to be a LinearLayout. The mask gets the height of
        // the status bar so content starts below the transparent bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = height;

        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    @Override
    public void onClean(long totalSize, ArrayList<FileEntry> items) {
        // Callbacks that arrive once ActivityUtils3 reports the activity invalid are ignored, so
        // no fragment transaction is attempted.
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }

        // Stored before the empty check so showCleanOver can read the size. For example, totalSize
        // 0 skips the cleaning step and shows a result of 0.
        cleanItems = items;
        cleanedSize = totalSize;

        if (totalSize == 0 || items == null || items.size() == 0) {
            showCleanOver(true);
            return;
        }

        // Mask and title are hidden so the cleaning fragment fills the screen. showCleanOver shows
        // them again in blue.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }

        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }

        CleaningNewFragment fragment = CleaningNewFragment.newInstance(0, false);
        // Its onDisplayCleanOverFragment callback drives the rest of the flow.
        fragment.setStateListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, "cleanningF").commitAllowingStateLoss();
    }

    public void showCleanOver(boolean useAnim) {
        // initViews must already have set the container.
        if (fragmentContainer == null) {
            return;
        }

        EmptyDirCleanOverFragment finalReportFragment = EmptyDirCleanOverFragment.newInstance(cleanedSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, finalReportFragment, "emptyDirCleanOverFragment").commitAllowingStateLoss();

        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
            maskView.setVisibility(View.VISIBLE);
        }

        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.main_blue);
            titleBar.setVisibility(View.VISIBLE);
        }

        if (!useAnim) {
            fragmentContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Slides the container from one screen height below up to its place over 600 ms. On a
        // 2000px screen, translationY goes from 2000 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragmentContainer, "translationY", ScreenUtils.getScreenHeight(this), 0);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (fragmentContainer == null) {
                    return;
                }

                // Made visible only when the slide starts, so it is not seen at its final place
                // first.
                fragmentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        try {
            animator.start();
        } catch (Throwable th) {
            // If start throws, the container is put at its final place.
            fragmentContainer.setTranslationY(0.0f);
        }
    }

    @Override
    public void onScanFinish() {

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

        // The empty case in onClean shows the result without reaching this, so no deletion runs
        // for it.
        showCleanOver(true);
        releaseCleanItemsAsync();
    }
}
