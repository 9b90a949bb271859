/*
 * Runs the patch-clean screen through its scan, cleaning and result stages. It swaps tagged
 * fragments into the layout and retags one capsule button, so a single click handler knows the
 * current stage. The presenter made in onCreate is started on resume and stopped on pause. While
 * scan task 7 runs it calls back into refreshListView, updateData, startAnim and stopAnim, and the
 * cleaning fragment later reports through onCleaningAnimStart, onCleaningAnimEnd and
 * onDisplayCleanOverFragment. Once isCleaning is set, the scan callbacks stop touching the UI. An
 * EventBus subscription keeps cleanFinished current so back presses are logged against the right
 * page.
 */
package com.zenretec.ui.patchclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.CleanPrefs;
import com.app.core.CleanResultNotifier;
import com.app.core.DeepLinkRouter;
import com.app.core.DisplayUtils;
import com.app.core.JunkScanResult2;
import com.app.core.PatchCleanPresenter;
import com.app.core.ScanManager;
import com.app.core.SelectableItem;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.deepclean.OnSelectStatusListener;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.home.clean.child.TopCleanFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatchCleanActivity extends BaseCleanActivity implements View.OnClickListener, PatchCleanView, OnCleaningFragmentStateListener, OnSelectStatusListener {

    private TextView junkTitleText;
    private View cornerDecorateView;
    private View contentBgView;
    private TextView cleanDescText;
    private View overFakeHeadView;
    private View maskView;
    private CapsuleButton stopButton;
    private FrameLayout pageTitleLayout;
    private View divider;
    private LinearLayout bottomLayout;
    private View aniView;

    /**
     * Set true only when the cleaning fragment is committed and reset by showScanFragment; while
     * true, refreshListView, updateData, startAnim and stopAnim all return at once.
     */
    private boolean isCleaning = false;
    public int pendingState = -1;

    /**
     * Taken from the presenter in showCleaningFragment and passed to the cleaning fragment, the
     * result fragment and the cleaned description text; if the result screen opens straight from
     * an empty scan, it still holds its initial 0.
     */
    private long junkSize;
    /**
     * Both animator sets are kept so a replay can cancel the running one first and onDestroy can
     * cancel whatever is still in flight.
     */
    private AnimatorSet titleAnimatorSet;
    private AnimatorSet contentAnimatorSet;
    /**
     * Written only by the EventBus handler and read only by onBackPressed to pick the page name
     * logged.
     */
    private boolean cleanFinished;

    private PatchCleanPresenter junkManager;
    /**
     * Ensures maskHeight is added to the spinner's height once per start and removed only after a
     * matching start.
     */
    private boolean isAnimating = false;

    /**
     * Status bar height copied in setupMaskView; stays 0 when that method returns early, which
     * makes the spinner height adjustment a no-op.
     */
    private int maskHeight;
    private Handler uiHandler = new Handler();

    /**
     * The first three tags identify fragments, so each show method can skip a duplicate commit;
     * the last three are button tags that onClick switches on.
     */
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";
    private static final String SCAN_FINISH_TAG = "scanFinish";
    private static final String STOP_TAG = "stop";
    private static final String CLEANING_TAG = "cleaning";

    @Override
    @SuppressLint("ResourceAsColor")
    public void onDisplayCleanOverFragment() {
        if (ActivityUtils3.isInvalid(this)) {
            return;
        }
        if (junkManager != null) {
            // History is written only when the result is a JunkScanResult2; the recorded value is
            // whatever removeSelectedAndGetSize returns, i.e. the size of the entries it removes.
            if (junkManager.createResult() instanceof JunkScanResult2) {
                CleanPrefs.addPatchCleanHistory(junkManager.createResult().removeSelectedAndGetSize());
            }
            CleanResultNotifier.notifyCleanFinished();
            // The notifier and the result screen run only when the presenter exists, even if no
            // history was written.
            showCleanedFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with junkManager.stop in onPause, so the presenter works only while the screen is
        // in the foreground.
        if (junkManager != null) {
            junkManager.start();
        }
    }

    @Override
    public void onCleaningAnimEnd() {
        if (ActivityUtils3.isInvalid(this)) {
            return;
        }
        // Only the overlay in fl_full_content is removed; the result fragment placed in fl_content
        // by then stays visible.
        removeFragmentByTag(CLEANING_FRAGMENT_TAG);
    }

    @Override
    public void onCleaningAnimStart() {
        stopAnim();
        // The scan list and the bottom buttons go away as the cleaning overlay starts, so only the
        // overlay and the later result remain.
        removeFragmentByTag(SCANNED_FRAGMENT_TAG);
        setButtonsVisible(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        // Events with other labels are ignored; a matching item's selected flag becomes
        // cleanFinished.
        if (item != null && "patchClean".equals(item.label)) {
            cleanFinished = item.selected;
        }
    }

    @Override
    public void expandGroup() {

    }

    private void initJunkManager() {
        junkManager = new PatchCleanPresenter(this);
    }

    @Override
    public void refreshListView() {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils3.isInvalid(this)) {
            return;
        }
        if (junkManager == null) {
            return;
        }
        // Partial results are never shown: nothing happens until ScanManager reports task 7
        // finished.
        if (!ScanManager.isScanFinished(7)) {
            return;
        }
        // A null or zero-size result skips the scan list and opens the result screen directly.
        if (junkManager.createResult() == null || junkManager.createResult().getSize() == 0) {
            showCleanedFragment();
            return;
        }
        showScanFragment();
        showCleanAllButton();
        // After this tag is set, the next button click starts cleaning instead of stopping the
        // scan.
        stopButton.setTag(SCAN_FINISH_TAG);
    }

    private void playCleanOverAnimation(final DefaultCleanOverFragment cleanOverFragment) {
        if (cleanOverFragment == null) {
            return;
        }

        if (pageTitleLayout != null) {
            pageTitleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }

        // The content starts offset down by its own height, slides up to rest just below the fake
        // header, and is reset to 0 when the title set ends.
        final View contentView = findViewById(R.id.ll_content_parent);
        final View cornerView = findViewById(R.id.view_silver_corner_decorate);
        cornerView.setVisibility(View.VISIBLE);
        final View titleViewGroup = findViewById(R.id.junk_title_content);
        // Cancelling first prevents two end listeners from both resetting views if the animation
        // is replayed.
        if (titleAnimatorSet != null) {
            titleAnimatorSet.cancel();
        }

        titleAnimatorSet = new AnimatorSet();
        ObjectAnimator titleContentAnimator = ObjectAnimator.ofFloat(titleViewGroup, "alpha", 0f, 1f);
        ObjectAnimator contentTranslationAnimator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), overFakeHeadView.getHeight());
        contentTranslationAnimator.setInterpolator(new DecelerateInterpolator());
        titleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners can fire while the activity is closing, so they bail out rather than
                // touch views being torn down.
                if (isFinishing()) {
                    return;
                }

                // Any exception from the view updates is swallowed, so a failure leaves views as
                // they are instead of crashing the screen.
                try {
                    contentView.setTranslationY(0);
                    cornerView.setVisibility(View.GONE);
                    contentBgView.setVisibility(View.GONE);
                    overFakeHeadView.setVisibility(View.GONE);
                    // The result fragment's actions are bound only after the layout reaches its
                    // final positions.
                    cleanOverFragment.bindActions();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) {
                    return;
                }

                if (cleanOverFragment != null) {
                    try {
                        // On start the header is refreshed, the blue gradient shown and the
                        // description filled with junkSize, e.g. "0" when nothing was cleaned.
                        cleanOverFragment.updateHeader();

                        contentBgView.setBackground(ContextCompat.getDrawable(PatchCleanActivity.this, R.drawable.scan_gradient_blue));
                        contentBgView.setVisibility(View.VISIBLE);

                        findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                        cleanDescText.setText(getString(R.string.cleaned_patch, "" + junkSize));
                        cornerDecorateView.setVisibility(View.GONE);

                        if (contentAnimatorSet != null) {
                            contentAnimatorSet.cancel();
                        }
                        contentAnimatorSet = new AnimatorSet();
                        // The fake header rises 30 dp while fading in over 600 ms, matching the
                        // title set's duration, and is hidden again when done.
                        ObjectAnimator headTranslationAnimator = ObjectAnimator.ofFloat(overFakeHeadView, "translationY", DisplayUtils.dpToPx(30.0F), 0);
                        ObjectAnimator headAlphaAnimator = ObjectAnimator.ofFloat(overFakeHeadView, "alpha", 0, 1f);

                        contentAnimatorSet.setDuration(600);
                        contentAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                overFakeHeadView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                overFakeHeadView.setVisibility(View.VISIBLE);
                            }
                        });
                        contentAnimatorSet.playTogether(headTranslationAnimator, headAlphaAnimator);
                        contentAnimatorSet.start();

                    } catch (Exception ignored) {
                    }
                }

            }
        });
        // Title fade and content slide run together for 600 ms.
        titleAnimatorSet.setDuration(600);
        titleAnimatorSet.playTogether(contentTranslationAnimator, titleContentAnimator);
        titleAnimatorSet.start();
    }

    @Override
    public void updateData(long resultSize) {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils3.isInvalid(this)) {
            return;
        }
        if (junkManager == null) {
            return;
        }
        // Scan progress only recolours the header; the list itself is rebuilt by refreshListView.
        updateBackground(resultSize);
    }

    private void showStopButton() {
        if (stopButton == null) {
            return;
        }
        stopButton.setText(getString(R.string.bt_stop));
        stopButton.setStyle(105);
        // Resets the button to its scanning role: the STOP tag makes a click stop task 7, and the
        // button animation is halted.
        stopButton.setTag(STOP_TAG);
        stopButton.getAnimHelper().stop();
    }

    private void initViews() {
        cornerDecorateView = findViewById(R.id.fl_corner_decorate);
        overFakeHeadView = findViewById(R.id.view_over_fake_head);

        cleanDescText = findViewById(R.id.tv_clean_desc);
        contentBgView = findViewById(R.id.view_content_bg);
        pageTitleLayout = findViewById(R.id.rl_page_title);
        stopButton = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);

        findViewById(R.id.prl_back).setOnClickListener(this);
        findViewById(R.id.prl_setting).setVisibility(View.GONE);
        junkTitleText = findViewById(R.id.junk_title_txt);

        junkTitleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // The button starts tagged STOP because the scan begins right after creation.
        stopButton.setTag(STOP_TAG);
        junkTitleText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        junkTitleText.setText(getString(R.string.patch_clean));
        // Must run before anything uses maskView or maskHeight; it may leave both unset.
        setupMaskView();
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    private void setupMaskView() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // With no status bar height, maskView stays null and maskHeight 0; later uses of maskView
        // check for null.
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        maskHeight = statusBarHeight;
        maskView = super.findViewById(R.id.mask_view);
        // The cast needs the mask's parent to supply LinearLayout params, otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    private void resumeScanFragment() {
        // On first creation this usually does nothing, because showScanFragment needs a non-null
        // result from the presenter.
        showScanFragment();
    }

    private void setButtonsVisible(boolean visible) {
        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The button animation is stopped whichever way visibility goes, so showing the
            // buttons does not restart it.
            stopButton.getAnimHelper().stop();
        }
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showCleaningFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // A cleaning fragment already present means cleaning is under way, so a second click
        // commits nothing.
        if (getSupportFragmentManager().findFragmentByTag(CLEANING_FRAGMENT_TAG) != null) {
            return;
        }
        junkSize = junkManager.getResultSize();
        // With nothing to clean, isCleaning stays false and the button keeps its SCAN_FINISH tag,
        // so it can be clicked again.
        if (junkSize == 0) {
            return;
        }
        PatchCleaningNewFragment cleaningFragment = PatchCleaningNewFragment.newInstance(junkSize);
        cleaningFragment.setStateListener(this);
        // The overlay goes into fl_full_content, separate from fl_content, so the result fragment
        // can replace the scan list underneath it; allowing state loss keeps a late commit from
        // throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_content, cleaningFragment, CLEANING_FRAGMENT_TAG).commitAllowingStateLoss();
        isCleaning = true;
        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().stop();
    }

    private void showCleanedFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG) != null) {
            return;
        }
        // The buttons are hidden directly; their animation is not stopped here.
        stopButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (uiHandler != null) {
            // Recolours the title and mask 100 ms later; onDestroy removes the pending callback,
            // and the run checks isFinishing too.
            uiHandler.postDelayed(new Runnable() {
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
        PatchCleanOverFragment cleanedFragment = PatchCleanOverFragment.newInstance(junkSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, cleanedFragment, CLEANED_FRAGMENT_TAG).commitAllowingStateLoss();
        // The same fragment instance is handed to the animation, which calls updateHeader on start
        // and bindActions on end.
        playCleanOverAnimation(cleanedFragment);
    }

    private void showScanFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (junkManager == null || junkManager.createResult() == null) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(SCANNED_FRAGMENT_TAG) != null) {
            return;
        }
        PatchCleanScanFragment scanFragment = PatchCleanScanFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, scanFragment, SCANNED_FRAGMENT_TAG).commitAllowingStateLoss();
        // Showing the scan list returns the screen to its non-cleaning state, which re-enables
        // scan callbacks.
        isCleaning = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state stops the framework from restoring old fragments;
            // the activity rebuilds them, relying on its tag checks.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_patch_clean_detail);
        initViews();
        initJunkManager();
        // The views and presenter must exist before the scan fragment is requested and task 7
        // starts.
        resumeScanFragment();
        CleanPrefs.updateAllCleanLastUsedDay();
        // Starts the scan whose progress the presenter reports back through the view callbacks.
        ScanManager.runTask(7);
        CleanPrefs.recordDeepCleanPageEnterTime();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").
                setType("patchClean").setPageName("patchCleanDeatil").setPosition("return").build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").
                setType("patchClean").setPageName("patchCleanDeatil").setPosition("quickclean").build());
    }

    private void showCleanAllButton() {
        // With no presenter the label shows 0; the size is filled into the patch_clean_all format
        // as a string.
        long sizeToClean = junkManager == null ? 0 : junkManager.getResultSize();
        stopButton.setText(String.format(getString(R.string.patch_clean_all), "" + sizeToClean));
        stopButton.setStyle(113);
        // The button animation started here is stopped again by showStopButton, setButtonsVisible
        // and showCleaningFragment.
        stopButton.getAnimHelper().start();
    }

    @Override
    public void startAnim() {
        if (isCleaning) {
            return;
        }
        if (aniView == null) {
            return;
        }
        if (ActivityUtils3.isInvalid(this)) {
            return;
        }
        // Without this guard, repeated calls would keep growing the height: e.g. 200 px plus a 24
        // px mask becomes 224, then 248.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        // The spinner is extended by the status bar height, because the status bar is made
        // transparent over the layout.
        aniView.getLayoutParams().height += maskHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        AnimationHelper.startSpinner(this, aniView);
    }

    @Override
    public void stopAnim() {
        if (isCleaning) {
            return;
        }
        if (aniView == null) {
            return;
        }
        if (ActivityUtils3.isInvalid(this)) {
            return;
        }
        // An already hidden spinner has nothing to undo, so isAnimating is left unchanged.
        if (aniView.getVisibility() != View.VISIBLE) {
            return;
        }
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        if (isAnimating) {
            // Subtracts only what startAnim added, e.g. 224 back to 200 px.
            aniView.getLayoutParams().height -= maskHeight;
        }
        isAnimating = false;
    }

    // Header colour shifts with the amount found: up to 30 MB, up to 300 MB, and above.
    @SuppressLint("NewApi")
    private void updateBackground(long resultSize) {
        // orangeToRedAlt holds the current title transition, and the colour only moves forward:
        // 100 MB switches a blue-green header to green-orange, but a later 20 MB result leaves it
        // unchanged because the first branch acts only when nothing is set.
        if (resultSize <= 31457280) {
            if (orangeToRedAlt == null) {
                orangeToRedAlt = blueToGreen;
                // The title uses the primary drawable of each pair and the mask the paired
                // drawable; both run the same 1000 ms transition so they change together.
                pageTitleLayout.setBackground(orangeToRedAlt);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }
        } else if (resultSize <= 314572800) {
            if (orangeToRedAlt == null || orangeToRedAlt == blueToGreen) {
                orangeToRedAlt = greenToOrange;
                pageTitleLayout.setBackground(orangeToRedAlt);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }
        } else if (orangeToRedAlt == null || orangeToRedAlt == greenToOrange || orangeToRedAlt == blueToGreen) {
            orangeToRedAlt = orangeToRed;
            pageTitleLayout.setBackground(orangeToRedAlt);
            if (maskView != null) {
                maskView.setBackground(orangeToRedSecond);
            }
            orangeToRed.startTransition(1000);
            orangeToRedSecond.startTransition(1000);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prl_back:
            case R.id.junk_title_txt:
                onBackPressed();
                break;
            case R.id.btn_stop:
                // A click before any tag is set does nothing.
                if (view.getTag() == null) {
                    return;
                }
                String tag = view.getTag().toString();
                // A STOP click stops task 7 only while it is still scanning; afterwards the click
                // is only recorded and logged.
                if (STOP_TAG.equals(tag)) {
                    if (ScanManager.isScanning(7)) {
                        ScanManager.stopTask(7);
                    }
                } else if (SCAN_FINISH_TAG.equals(tag)) {
                    // A failed VIP check leaves the button in place and skips the time record and
                    // the click event.
                    if (!DeepLinkRouter.checkVip(this.getClass().getSimpleName())) {
                        return;
                    }
                    showCleaningFragment();
                    // The pending flag is set only if the cleaning fragment was actually
                    // committed, which a zero size prevents.
                    if (isCleaning) {
                        TopCleanFragment.startCleanPending = true;
                    }
                }
                // The time record and the quickclean click event follow any non-null tag,
                // including CLEANING.
                CleanPrefs.recordPatchCleanTime();
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                        .setType("patchClean").setPageName("patchCleanDeatil").setPosition("quickclean").build());
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (junkManager != null) {
            // Pauses presenter work started in onResume.
            junkManager.stop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown cancels the presenter, stops the button animation, cancels both animator sets
        // and drops the delayed recolour, so no callback runs on the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (junkManager != null) {
            junkManager.cancel();
        }
        if (stopButton != null) {
            stopButton.getAnimHelper().stop();
        }
        if (titleAnimatorSet != null) {
            titleAnimatorSet.cancel();
        }
        if (contentAnimatorSet != null) {
            contentAnimatorSet.cancel();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // cleanFinished picks the page name: cleanFinish after the matching event reported
        // selection, patchCleanDeatil otherwise.
        if (cleanFinished) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("patchClean").setPageName("cleanFinish").setPosition("return").build());
        } else {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("patchClean").setPageName("patchCleanDeatil").setPosition("return").build());
        }
        super.onBackPressed();
    }

    @Override
    public void onStatusChange() {
        // A change in selection updates the size shown on the clean-all label.
        showCleanAllButton();
    }
}
