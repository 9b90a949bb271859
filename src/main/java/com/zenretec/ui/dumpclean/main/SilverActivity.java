/*
 * Drives a junk-cleaning screen through four stages (scanning, scan result, cleaning and
 * clean-over), each a fragment swapped into fl_content or fl_full_content and found again by its
 * tag. JunkCleanPresenter reports scan progress through the MainCleanView methods (startAnim,
 * stopAnim, updateData, refreshListView), which pick the next stage from ScanManager's state for
 * CLEAN_MODE. The cleaning fragment reports its animation through OnCleaningFragmentStateListener,
 * and the end of that animation hands the junk groups to a background service. The flags
 * cleaningShowing and scannedFinished, together with the stop button's tag, record the current
 * stage, so clicks and callbacks act only in the stage they belong to. onCreate must run initViews
 * before initData and dispatchInitialFragment, because those use both the views and the presenter.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.app.core.CleanFinishedEvent;
import com.app.core.CleanPrefs;
import com.app.core.CleanSessionTask;
import com.app.core.DeepLinkRouter;
import com.app.core.DisplayUtils;
import com.app.core.JunkCleanPresenter;
import com.app.core.PreferenceReader;
import com.app.core.PrivacyGate;
import com.app.core.ScanManager;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.app.core.StatusBarUtils2;
import com.app.core.StorageUtils;
import com.app.core.StorageUtils3;
import com.app.core.JunkCleanManager;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.PressedRippleLayout;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.dumpclean.CleanOverFragment2;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.widget.DetainTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The scan-side callbacks startAnim, stopAnim, updateData and refreshListView return at once while
 * cleaningShowing is set, so late scan updates cannot replace the cleaning fragment.
 */
public class SilverActivity extends BaseCleanActivity implements View.OnClickListener,
        ScanFinishFragment.OnScanFinishFragmentInteractionListener, OnCleaningFragmentStateListener,
        CleanOverFragment2.UpdateTitleCallback, MainCleanView {
    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";

    /**
     * Key passed to every ScanManager call on this screen; onBackPressed also compares fromPage
     * with it to decide whether the detain dialog may appear.
     */
    public static final int CLEAN_MODE = 4;

    public static final String EXTRA_SHOW_START_CLEAN = "key_show_start_clean";
    /**
     * 从哪个页面跳转过来
     */
    public static final String EXTRA_FROM = "from";
    /**
     * Read from EXTRA_FROM in initData; stays -1 when the intent has no such extra.
     */
    public int fromPage = -1;
    private JunkCleanPresenter cleanDataManager;
    /**
     * True while the scan-result fragment is the current stage. showScanFinishFragment sets it,
     * showCleaningFragment clears it, and onBackPressed checks it.
     */
    private boolean scannedFinished = false;
    private FrameLayout pageTitleLayout;
    private CapsuleButton stopButton;
    private View divider;
    private View maskView; // status bar 背景的view
    private TextView cleanDescText;
    private LinearLayout bottomLayout;
    private View cornerDecorate;
    private View overFakeHead; // 清理结果页面，伪造的Head，动画展示
    private View aniView;

    private TextView junkTitleText;

    private boolean cleanRequested;
    private View contentBg;
    /**
     * Status bar height, set only when setupMaskView finds a positive height; startAnim adds it to
     * aniView's height once.
     */
    private int maskHeight;
    private AnimatorSet titleAnimator;
    private AnimatorSet contentAnimator;
    private Handler handler = new Handler();
    private boolean animRunning = false;
    /**
     * Guards startAnim so the status-bar height is added to aniView at most once, even when the
     * spinner is started again.
     */
    private boolean maskHeightAdded = false;
    /**
     * Byte total of the junk being cleaned. It is set from the presenter when cleaning starts and
     * passed to the cleaning and clean-over fragments; onCleanDelayed sets it to -1.
     */
    private long cleanedSize;
    private static final String SCANNING_FRAGMENT_TAG  = "scanning";
    private static final String SCAN_FINISH_TAG  = "scanFinish";
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";

    private static final String STOP_TAG = "stop";
    private static final String CLEANING_TAG = "cleaning";
    /**
     * Set when the cleaning fragment is shown; cleared when the scanning or scan-result fragment
     * is shown.
     */
    private boolean cleaningShowing = false;

    /**
     * Returns true only when the last clear was at most 3 minutes ago (180,000 ms), the
     * "clean_result_cache" flag is set and JunkCleanManager is not cleaning. Otherwise it also resets
     * the cleaning flag and the cache flag, so a later call sees them cleared.
     */
    private boolean isCleanResultValid() {
        long interval = StorageUtils3.getTimeSinceLastClear(this, System.currentTimeMillis());
        boolean isResultPageValid = PreferenceReader.getBoolean(this, "clean_result_cache", false);
        boolean isCleaning = JunkCleanManager.getInstance(AppContextHolder.getContext()).isCleaning();
        // Example: a clear 4 minutes ago gives an interval of 240,000, which is above 180,000, so
        // both flags are reset even when the cache flag was set.
        if (interval > 3 * 60 * 1000L || !isResultPageValid || isCleaning) {
            JunkCleanManager.getInstance(AppContextHolder.getContext()).setCleaning(false);
            PreferenceReader.putBoolean(this, "clean_result_cache", false);
            return false;
        }
        return true;
    }

    /**
     * Runs a 600 ms animation that fades in the title and moves the content from an offset equal
     * to its own height to an offset equal to the fake head's height. When that animation starts,
     * it fills in the header and starts a second 600 ms slide and fade of the fake head. When it
     * ends, it resets the offset, hides the overlay views and lets the fragment bind its actions.
     */
    private void animateCleanOver(final DefaultCleanOverFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (pageTitleLayout != null) {
            pageTitleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }
        final View contentParent = findViewById(R.id.ll_content_parent);
        final View head = findViewById(R.id.view_silver_corner_decorate);
        head.setVisibility(View.VISIBLE);
        View junkTitleContent = findViewById(R.id.junk_title_content);

        // Cancel any earlier run so two title animations never drive the same views at once.
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }
        titleAnimator = new AnimatorSet();
        ObjectAnimator alphaOja = ObjectAnimator.ofFloat(junkTitleContent, "alpha", 0f, 1f);
        // Both heights are read now; before layout they are 0 and the slide has no distance.
        ObjectAnimator transAni = ObjectAnimator.ofFloat(contentParent, "translationY",
                contentParent.getHeight(), overFakeHead.getHeight());
        transAni.setInterpolator(new DecelerateInterpolator());
        titleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after finish(), so view work is skipped once the activity
                // is closing.
                if (isFinishing()) {
                    return;
                }
                try {
                    // The animator left the content offset at the fake head's height; setting it
                    // to 0 puts the content back in place now that the overlays are hidden.
                    contentParent.setTranslationY(0);
                    head.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    overFakeHead.setVisibility(View.GONE);
                    fragment.bindActions();
                } catch(Exception e) {}
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing() || fragment == null) {
                    return;
                }
                try {
                    fragment.updateHeader();
                    contentBg.setBackground(ContextCompat.getDrawable(SilverActivity.this, R.drawable.scan_gradient_blue));
                    contentBg.setVisibility(View.VISIBLE);
                    findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                    // The description is set only when splitSize returns exactly a number and a
                    // unit; any other result leaves the text as it was.
                    String[] unitStrs = SizeFormatter.splitSize(cleanedSize);
                    if (unitStrs != null && unitStrs.length == 2) {
                        String num = unitStrs[0];
                        String unit = unitStrs[1];
                        cleanDescText.setText(SilverActivity.this.getString(R.string.cleaned_junk, num + unit));
                    }

                    cornerDecorate.setVisibility(View.GONE);
                    if (contentAnimator != null) {contentAnimator.cancel();}
                    contentAnimator = new AnimatorSet();
                    // The fake head rises 30 dp into place while it fades in.
                    ObjectAnimator transAni = ObjectAnimator.ofFloat(overFakeHead, "translationY", DisplayUtils.dpToPx(30f), 0f);
                    ObjectAnimator alphaOja = ObjectAnimator.ofFloat(overFakeHead, "alpha", 0f, 1f);
                    contentAnimator.setDuration(600);
                    contentAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            overFakeHead.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            overFakeHead.setVisibility(View.VISIBLE);
                        }
                    });
                    contentAnimator.playTogether(transAni, alphaOja);
                    contentAnimator.start();
                } catch(Exception e){

                }
            }
        });
        titleAnimator.setDuration(600);
        titleAnimator.playTogether(transAni, alphaOja);
        titleAnimator.start();
    }

    private void initData() {
        // The presenter gets this activity as its view, so its updates arrive at the MainCleanView
        // methods below.
        cleanDataManager = new JunkCleanPresenter(this);

        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getIntExtra(EXTRA_FROM, -1);
        }
    }

    @Nullable
    private ScanningFragment findScanningFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCANNING_FRAGMENT_TAG);
        return fragment != null ? (ScanningFragment) fragment : null;
    }

    /**
     * Replaces fl_content with a new scanning fragment and clears cleaningShowing so that scan
     * callbacks run again. commitAllowingStateLoss lets this run after state has been saved, but
     * the change is lost if the activity is then recreated.
     */
    private void showScanningFragment() {
        ScanningFragment fragment = ScanningFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, fragment, SCANNING_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        cleaningShowing = false;
    }

    /**
     * The stop button starts with STOP_TAG, so its first click stops a running scan.
     */
    private void initViews() {
        cornerDecorate = findViewById(R.id.fl_corner_decorate);
        overFakeHead = findViewById(R.id.view_over_fake_head);
        cleanDescText = findViewById(R.id.tv_clean_desc);
        contentBg = findViewById(R.id.view_content_bg);

        pageTitleLayout = findViewById(R.id.rl_page_title);

        stopButton = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);

        PressedRippleLayout pressedRippleLayout = findViewById(R.id.prl_back);
        pressedRippleLayout.setOnClickListener(this);

        pressedRippleLayout = findViewById(R.id.prl_setting);
        pressedRippleLayout.setOnClickListener(this);

        junkTitleText = findViewById(R.id.junk_title_txt);
        junkTitleText.setOnClickListener(this);

        stopButton.setOnClickListener(this);

        stopButton.setTag(STOP_TAG);

        // A radius of 0 removes any text shadow from the title.
        junkTitleText.setShadowLayer(0, 0, 0, 0);

        setupMaskView();

        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    /**
     * When the cached result is still valid, shows the clean-over page after one second through
     * onCleanDelayed; otherwise it calls PrivacyGate.start(). isCleanResultValid has already reset
     * the flags in the second case.
     */
    private void scheduleCleanedFragment() {
        if (isCleanResultValid()) {
            if (handler != null) {
                handler.postDelayed(() -> onCleanDelayed(), 1000);
            }
        } else {
            PrivacyGate.start();
        }
    }
    /**
     * Returns the stop button to its scanning state (stop text, STOP_TAG, no animation), so the
     * next click stops a scan again.
     */
    private void resetStopButton() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_TAG);
            stopButton.getAnimHelper().stop();
        }
    }

    /**
     * Exit choice of the detain dialog: closes the dialog and then the screen.
     */
    private void onDetainExit(final DetainTipDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }
    /**
     * Continue choice: closes the dialog and enters the cleaning stage; showCleaningFragment does
     * nothing if no junk children are left.
     */
    private void onDetainContinue(final DetainTipDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
            showCleaningFragment();
        }
    }

    /**
     * 延迟后展示清理完成页面
     */
    private void onCleanDelayed() {
        if (isFinishing()) return;
        // The clean-over page is built with -1, not with a size left over from this instance.
        cleanedSize = -1;
        stopAnim();
        showCleanedFragment();
    }

    /**
     *  初始化关于statusbar的UI
     */
    private void setupMaskView() {
        // When no positive status bar height is reported, the status bar keeps its default look
        // and maskView stays null, which is why later code null-checks it.
        int statusHeight = StatusBarUtils2.getStatusBarHeight();
        if (statusHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        maskHeight = statusHeight;
        maskView = super.findViewById(R.id.mask_view);
        // The cast requires mask_view to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = statusHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    /**
     * Shows or hides the stop button, divider and bottom bar together, and stops the button's
     * animation in both cases.
     */
    private void setButtonsVisible(boolean visible) {
        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().stop();
        }
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Chooses the first stage. With EXTRA_SHOW_START_CLEAN, it starts a scan when there are no
     * groups yet and goes straight to cleaning otherwise. Without the extra, it shows the scan
     * result if ScanManager reports the scan finished, and the scanning fragment if not. It does
     * nothing while the presenter has no result.
     */
    private void dispatchInitialFragment() {
        if (cleanDataManager == null || cleanDataManager.getJunkResult() == null) {
            return;
        }
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOW_START_CLEAN, false)) {
            List<JunkGroup> groups = cleanDataManager.getJunkResult().getJunkGroups();
            if (groups == null || groups.size() == 0) {
                // The scan task is started only from its initial status; the presenter is started
                // in both cases so it receives updates.
                if (ScanManager.isInInitStatus(CLEAN_MODE)) {
                    ScanManager.runTask(CLEAN_MODE);
                }
                cleanDataManager.start();
            } else {
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                showCleaningFragment();
            }
        } else {
            if (!cleaningShowing) {
                if (ScanManager.isScanFinished(CLEAN_MODE)) {
                    aniView.clearAnimation();
                    aniView.setVisibility(View.GONE);
                    showScanFinishFragment();
                } else {
                    showScanningFragment();
                }
            }
        }
    }

    /**
     * Asks the user to stay and clean, showing totalSize in readable form. The dialog is given
     * three statistic events, built for its show and its two clicks, which report on the
     * "scanFinish" page.
     */
    private void showDetainTip(final long totalSize) {
        String size = SizeFormatter.formatSize(totalSize);
        DetainTipDialog dialog = new DetainTipDialog(this);
        dialog.setTipText(AppContextHolder.getContext().getString(R.string.clean_result_detain_tip, size))
                .setListeners(v -> onDetainExit(dialog, v), v -> onDetainContinue(dialog, v))
                .setEvents(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("detainDialog")
                                .setPageName("scanFinish")
                                .setPosition("next")
                                .build(),
                        new StatisticEvent.Builder()
                                .setActionId("show")
                                .setType("detainDialog")
                                .setPageName("scanFinish")
                                .build(),
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("detainDialog")
                                .setPageName("scanFinish")
                                .setPosition("clean")
                                .build());
        dialog.show();
    }

    /**
     * 展示清理界面
     */
    private void showCleaningFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CLEANING_FRAGMENT_TAG);
        // Returning here stops repeated clicks or dialog choices from adding a second cleaning
        // fragment.
        if (fragment != null) return;
        ArrayList<JunkChild> childs = cleanDataManager.getJunkChildren();
        // Nothing is selected to clean, so the current stage stays as it is.
        if (childs == null || childs.size() == 0) {
            return;
        }
        // This total is what the clean-over page, onBackPressed and the background clean later
        // use.
        cleanedSize = cleanDataManager.getTotalSize();
        fragment = CleaningNewFragment.newInstance(cleanedSize, false);
        ((CleaningNewFragment) fragment).setStateListener(this);
        // The cleaning fragment goes into fl_full_content rather than fl_content, so it sits in a
        // separate container from the scan fragments.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_full_content, fragment, CLEANING_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        scannedFinished = false;
        cleaningShowing = true;
        // With CLEANING_TAG neither onClick branch matches, so further presses of the button do
        // nothing.
        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().stop();
    }

    /**
     * Hides the button bar views, swaps in the clean-over fragment with cleanedSize, animates it
     * in and records the finish time. It returns early if a clean-over fragment is already
     * present, so repeated calls from refreshListView, onCleanDelayed or
     * onDisplayCleanOverFragment do not replay the animation.
     */
    private void showCleanedFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG);
        if (fragment != null) return;

        stopButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (handler != null) {
            // animateCleanOver already turns the title blue right away; this post sets the title
            // and mask blue again 100 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    pageTitleLayout.setBackgroundResource(R.color.main_blue);
                    if (maskView != null) {
                        maskView.setBackgroundResource(R.color.main_blue);
                    }
                }
            }, 100);
        }
        DefaultCleanOverFragment overFragment = GCCleanOverFragment.newInstance(cleanedSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, overFragment, CLEANED_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        animateCleanOver(overFragment);
        CleanPrefs.recordCleanFinishTime();
    }

    /**
     * Puts the formatted selected total into the clean-all label and starts the button's
     * animation; with no presenter the label shows a size of 0.
     */
    private void updateCleanAllButton() {
        //开始清理
        long size = cleanDataManager == null ? 0 : cleanDataManager.getTotalSize();
        stopButton.setText(String.format(getString(R.string.pic_clean_all), StorageUtils.formatSize(size)));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().start();
    }

    /**
     * 展示扫描结果
     */
    private void showScanFinishFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (cleanDataManager == null || cleanDataManager.getJunkResult() == null) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCANNED_FRAGMENT_TAG);
        // Only one scan-result fragment is added; a repeat call leaves the existing one in place.
        if (fragment != null) return;

        fragment = ScanFinishFragment.newInstance();
        long junkTotalSize = cleanDataManager.getJunkResult().getSize();
        ((ScanFinishFragment) fragment).setJunkGroups(cleanDataManager.getJunkResult().getJunkGroups());
        ((ScanFinishFragment) fragment).setTotalJunkSize(junkTotalSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, fragment, SCANNED_FRAGMENT_TAG)
                .commitAllowingStateLoss();

        // Marks the scan-result stage for onBackPressed, and clears cleaningShowing so the scan
        // callbacks run again.
        scannedFinished = true;
        cleaningShowing = false;
    }

    @SuppressLint("NewApi")
    private void updateBackgroundByJunkSize(long junkSize) {
        ScanningFragment fragment = findScanningFragment();
        if (fragment == null){
            return;
        }
        if (junkSize <= 30 * 1024 * 1024) {
            if (orangeToRedAlt == null) {
                orangeToRedAlt = blueToGreen;
                fragment.setHeadTransition(blueToGreenGradient, 1000);
                pageTitleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }
        } else if (junkSize <= 300 * 1024 * 1024) {
            if (orangeToRedAlt == null || orangeToRedAlt == blueToGreen) {
                orangeToRedAlt = greenToOrange;
                fragment.setHeadTransition(greenToOrangeGradient, 1000);
                pageTitleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }
        } else {
            if (orangeToRedAlt == null || orangeToRedAlt == greenToOrange || orangeToRedAlt == blueToGreen) {
                orangeToRedAlt = orangeToRed;
                fragment.setHeadTransition(orangeToRedGradient, 1000);
                pageTitleLayout.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }

    ////////////////////////////////////////////////// UI 更新接口 ////////////////////////////////////////////////////

    @Override
    public void startAnim() {
        if (cleaningShowing) return;
        if (aniView == null || ActivityUtils3.isActivityDestroyed(this)) {
            return;
        }
        if (animRunning) {
            return;
        }
        animRunning = true;
        if (!maskHeightAdded) {
            aniView.getLayoutParams().height += maskHeight;
            maskHeightAdded = true;
        }
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        AnimationHelper.startSpinner(this, aniView);
    }

    @Override
    public void stopAnim() {
        if (cleaningShowing) return;
        if (aniView == null) {
            return;
        }
        if (ActivityUtils3.isActivityDestroyed(this)) {
            return;
        }
        if (aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            animRunning = false;
        }
    }

    @Override
    public void updateData(long data) {
        if (cleaningShowing) return;
        if (ActivityUtils3.isActivityDestroyed(this) || cleanDataManager == null) {
            return;
        }
        String[] unitStr = SizeFormatter.splitSize(data);
        ScanningFragment fragment = findScanningFragment();
        if (fragment != null) {
            fragment.setSizeAndUnit(unitStr);
            updateBackgroundByJunkSize(data);
            fragment.setProgressText(cleanDataManager.getTitle());
        }

    }

    @Override
    public void updateTitle() {
        boolean activeDestroyed = ActivityUtils3.isActivityDestroyed(this);
        if (activeDestroyed) {
            return;
        }
        if (junkTitleText != null) junkTitleText.setText(R.string.btn_junk_clean);
    }

    @Override
    public void refreshListView() {
        if (cleaningShowing) return;
        boolean activeDestroyed = ActivityUtils3.isActivityDestroyed(this);
        if (activeDestroyed) {
            return;
        }
        if (cleanDataManager == null) {
            return;
        }
        if (ScanManager.isScanFinished(CLEAN_MODE)) {
            if (cleanDataManager.getJunkResult() != null && cleanDataManager.getJunkResult().getSize() != 0) {
                showScanFinishFragment();
                updateCleanAllButton();
                stopButton.setTag("scanFinish");
            } else {
                showCleanedFragment();
            }
        } else {
            ScanningFragment fragment = findScanningFragment();
            if (fragment == null){
                showScanningFragment();
                // The commit is carried out later, so this lookup can return null; the null check
                // below then skips the item update.
                fragment = findScanningFragment();
            }
            if (fragment != null){
                fragment.updateJunkItems();
            }
        }
    }

    ////////////////////////////////////////////////// UI 更新接口结束 ////////////////////////////////////////////////////

    @Override
    public void callback() {
        updateCleanAllButton();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getCleanMode() {
        return CLEAN_MODE;
    }

    @Override
    public void onBackPressed() {
        if (scannedFinished) {
            if (cleanDataManager != null && cleanDataManager.getJunkResult() != null && fromPage == CLEAN_MODE) {
                // 判断 本次清理是否大于设定的 可预占的空间大小
                if (!TopCleanFragment.startCleanPending && cleanedSize > CleanPrefs.getCleanResultDetainSize() * 1024 * 1024L) {
                    showDetainTip(cleanDataManager.getJunkResult().getSize());
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCleaningAnimEnd() {
        boolean activeDestroyed = ActivityUtils3.isActivityDestroyed(this);
        if (activeDestroyed) {
            return;
        }
        if (cleanDataManager != null && cleanDataManager.getJunkResult() != null) {
            // The selected groups are handed to CleanSessionTask as a new list; the actual deletion runs
            // in BackgroundDoSomethingService.
            List junkGroups = cleanDataManager.getJunkResult().getGroupsCopy();
            if (junkGroups != null) {
                // The groups are read before clearAndRebuild runs, so the task gets the selection
                // made before the reset.
                cleanDataManager.getJunkResult().clearAndRebuild();
                CleanSessionTask callback = new CleanSessionTask(new ArrayList<>(junkGroups), cleanedSize);
                JunkCleanManager.getInstance(AppContextHolder.getContext()).setCallback(callback);

                PreferenceReader.putCleanedSize(this, cleanedSize);

                BackgroundDoSomethingService.startClean(AppContextHolder.getContext(), "", "");
            }
            EventBus.getDefault().post(new CleanFinishedEvent());
            removeFragmentByTag(CLEANING_FRAGMENT_TAG);
        }
    }

    @Override
    public void onCleaningAnimStart() {
        stopAnim();
        removeFragmentByTag(SCANNED_FRAGMENT_TAG);
        setButtonsVisible(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prl_back:
            case R.id.junk_title_txt:
                onBackPressed();
                break;
            case R.id.prl_setting:
                startActivity(new Intent(this, CleanSetActivity.class));
                break;
            case R.id.btn_stop:
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                String type = tag.toString();
                if (STOP_TAG.equals(type)) {
                    if (ScanManager.isScanning(CLEAN_MODE)) {
                        ScanManager.stopTask(CLEAN_MODE);
                    }
                } else if (SCAN_FINISH_TAG.equals(type)) {
                    if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                        return;
                    }
                    showCleaningFragment();
                    // Setting this flag also stops onBackPressed from showing the detain dialog.
                    TopCleanFragment.startCleanPending = true;
                }

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the saved fragment state stops the fragment manager from restoring old
            // fragments, so dispatchInitialFragment chooses the stage afresh.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Registration is needed for the SelectableItem subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_silver);
        initViews();
        initData();
        dispatchInitialFragment();
        CleanPrefs.updateAllCleanLastUsedDay();
        CleanPrefs.recordCleanPageEnterTime();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanDataManager != null) {
            cleanDataManager.cancel();
        }
        if (stopButton != null) {
            stopButton.getAnimHelper().stop();
        }
        if (titleAnimator != null) { titleAnimator.cancel(); }
        if (contentAnimator != null) { contentAnimator.cancel(); }
        if (handler != null) { handler.removeCallbacksAndMessages(null); }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onDisplayCleanOverFragment() {
        showCleanedFragment();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem event) {
        if (event == null) {
            return;
        }
        if ("clean".equals(event.label)) {
            cleanRequested = event.selected;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cleanDataManager != null) {
            cleanDataManager.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JunkCleanManager.getInstance().isCleaning()) {
            JunkCleanManager.getInstance().setCleaning(false);
            orangeToRedAlt = null;

            int mainColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.main_blue_new1);
            pageTitleLayout.setBackgroundColor(mainColor);
            if (maskView != null){
                maskView.setBackgroundColor(mainColor);
            }
            resetStopButton();
            scheduleCleanedFragment();
        }

        if (cleanDataManager != null) {
            cleanDataManager.start();
        }
    }

    @Override
    public void updateTitleColor(int color) {
        if (pageTitleLayout != null && color != 0) {
            pageTitleLayout.clearAnimation();
            if (orangeToRedAlt != null) {
                orangeToRedAlt.mutate().clearColorFilter();
            }
            pageTitleLayout.setBackgroundColor(color);
            if (maskView != null) {
                maskView.setBackgroundColor(color);
            }
        }
    }
}
