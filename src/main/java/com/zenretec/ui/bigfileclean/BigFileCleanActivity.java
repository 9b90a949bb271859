/*
 * Runs the big-file cleaning flow in one container by swapping three fragments in turn: the scan
 * result list, a cleaning animation and the finished page. The result fragment reports the chosen
 * items through clean(). That method stores them with their total size and starts the cleaning
 * fragment. The cleaning fragment's callback, onDisplayCleanOverFragment(), shows the finished
 * page and only after that deletes the stored files on a background thread. The mask strip, title
 * bar and sort button are hidden while cleaning runs and shown again on the result and finished
 * pages.
 */
package com.zenretec.ui.bigfileclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.core.ActivityUtils3;
import com.app.core.AppHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.FileUtils;
import com.app.core.ScanItem3;
import com.app.core.ScreenUtils;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;

public class BigFileCleanActivity extends BaseActivity implements BigFIleDeletedListener, OnCleaningFragmentStateListener {
    /**
     * Total bytes of the items passed to clean(); handed to the finished page.
     */
    private long cleanedSize = 0;
    /**
     * Items handed over by clean() and deleted later by deleteFiles(). After deletion has run the
     * list is emptied and set to null, so a second pass does nothing.
     */
    private ArrayList<ScanItem3> cleanedItems;
    private View maskView;
    private TitleBar titleBar;
    private FrameLayout container;
    private ImageView sortView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_clean);

        initViews();
        // Runs after initViews(), so the status-bar settings act on the mask view it found;
        // showScanResult() then recolours that mask.
        adjustMaskHeight();
        showScanResult();
    }

    private void initViews() {
        maskView = findViewById(R.id.mask_view);
        maskView.setBackgroundResource(R.color.clean_bg_red);
        titleBar = (TitleBar) findViewSafely(R.id.title_bar);
        sortView = (ImageView) findViewSafely(R.id.iv_sort);
        container = (FrameLayout) findViewSafely(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleClick);
        sortView.setOnClickListener(this::onSortClick);
    }

    private void showScanResult() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            // Replaces the red set in initViews(), so the result page opens with a blue strip and
            // title bar.
            maskView.setBackgroundResource(R.color.main_blue);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.main_blue);
        }
        if (sortView != null) {
            sortView.setVisibility(View.VISIBLE);
        }
        BigFileScanResultFragment f = new BigFileScanResultFragment();
        // The fragment reports the items to delete, with their size, through clean() on this
        // activity.
        f.setDeleteListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, f, "cleanFragment")
                .commitAllowingStateLoss();
    }

    private void onTitleClick(View view) {
        finish();
    }

    private void deleteFilesLater() {
        // Deletion runs off the main thread and starts only from onDisplayCleanOverFragment(),
        // after the finished page is on screen.
        BackgroundExecutor.runOnBackground(this::deleteFiles);
    }

    private void deleteFiles() {
        if (cleanedItems != null) {
            for (ScanItem3 cleanedChild : cleanedItems) {
                if (cleanedChild == null) {
                    continue;
                }
                // An item with a content uri is deleted through the document framework. Only items
                // without a uri fall back to their file path, and items with neither are skipped.
                if (cleanedChild.uri != null) {
                    DocumentFile documentFile = DocumentFile.fromSingleUri(AppHolder.getContext(), cleanedChild.uri);
                    if (documentFile != null) {
                        documentFile.delete();
                    }
                } else if (!TextUtils.isEmpty(cleanedChild.path)) {
                    FileUtils.deleteFile(new File(cleanedChild.path));
                }
            }
            cleanedItems.clear();
            cleanedItems = null;
        }
    }

    private void onSortClick(View view) {
        sortScanResults();
    }

    private void sortScanResults() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Once clean() has replaced this fragment, the lookup finds nothing and the click has
            // no effect.
            Fragment fragment = fragmentManager.findFragmentByTag("cleanFragment");
            if (fragment instanceof BigFileScanResultFragment) {
                ((BigFileScanResultFragment) fragment).refresh();
            }
        }
    }

    private void adjustMaskHeight() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // With no known status bar height, the window is left as it is and the mask keeps its
        // layout height.
        if (statusBarHeight <= 0) {
            return;
        }
        //添加沉浸式，或者插入状态栏
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        // The mask is looked up again here, so this method does not rely on initViews() having
        // run.
        maskView = findViewById(R.id.mask_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        // The mask becomes a strip exactly as tall as the status bar, for example 72 px, so the
        // content below it starts just beneath the transparent bar.
        layoutParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDisplayCleanOverFragment() {
        // If the activity is reported invalid, both the page change and the deletion are skipped.
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        showCleanOverFragment(true);
        // Files are removed only at this point, once the cleaning fragment has signalled, and not
        // when clean() stored them.
        deleteFilesLater();
    }

    /**
     * Replaces whatever fragment is in the container with the finished page for cleanedSize. If
     * sholdAnimate is false, the container is just made visible; otherwise it slides in from
     * below.
     */
    public void showCleanOverFragment(boolean sholdAnimate) {
        // Without the container there is nothing to show or animate, so the fragment swap is
        // skipped as well.
        if (container == null) {
            return;
        }

        // 显示清理结果页
        BigFileCleanOverFragment newFragment = BigFileCleanOverFragment.newInstance(cleanedSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, newFragment, "BigFileCleanOverFragment")
                .commitAllowingStateLoss();

        if (sortView != null) {
            sortView.setVisibility(View.GONE);
        }
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (!sholdAnimate) {
            container.setVisibility(View.VISIBLE);
            return;
        }

        // 结果页平移动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", new float[]{
                ScreenUtils.getScreenHeight(this), 0});
        // The container starts one screen height below its place and moves to 0 over 600 ms; for
        // example, on a 1920 px tall screen it goes from 1920 to 0.
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (container == null) {
                    return;
                }
                // The container is made visible at the start of the animation, so it appears
                // already pushed below the screen.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        try {
            animator.start();
        } catch (Throwable throwable) {
            // If the animation cannot start, the container is set straight to its resting
            // position.
            container.setTranslationY(0);
        }
    }

    @Override
    public void onCleaningAnimStart() {
    }

    @Override
    public void onCleaningAnimEnd() {
    }

    @Override
    public void clean(long size, ArrayList<ScanItem3> childItems) {
        // If the activity is reported invalid, the callback is ignored and no items or size are
        // stored.
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // The cleaning fragment is shown without the strip, title and sort button.
        // showCleanOverFragment() brings back the strip and title but leaves the sort button
        // hidden.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (sortView != null) {
            sortView.setVisibility(View.GONE);
        }
        // Only the list reference is kept, not a copy; deleteFiles() reads it later on the
        // background thread.
        this.cleanedItems = childItems;
        this.cleanedSize = size;
        // The cleaning fragment gets the total size and reports back to this activity; its
        // onDisplayCleanOverFragment() callback moves on to the finished page.
        CleaningNewFragment fragment = CleaningNewFragment.newInstance(size, false);
        fragment.setStateListener(this);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_container, fragment, "cleanningF")
            .commitAllowingStateLoss();
    }
}
