/*
 * Runs one deep-clean screen through three phases: a scan page, a cleaning page and a result page.
 * Each phase is shown by swapping a fragment into fl_content or fl_full_content, and the
 * fragment's tag keeps a phase from being shown twice. The presenter built in initData is handed
 * this activity, which implements the view callbacks updateData, startAnim, stopAnim and
 * refreshListView. The stop button's tag string decides what a click on it does. Once cleaning
 * starts, isCleaning makes those scan callbacks return early. The cleaning-fragment callbacks then
 * pass the selected groups to JunkCleanManager, start the background service and lead to the
 * result page and its animation.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.app.core.DeepLinkRouter;
import com.app.core.NetworkUtils;
import com.app.core.SizeFormatter;
import com.app.core.BasePresenter;
import com.app.core.LaunchHelper;
import com.app.core.SelectableItem;
import com.app.core.ActivityUtils3;
import com.app.core.ScanManager;
import com.app.core.PreferenceReader;
import com.app.core.JunkCleanManager;
import com.app.core.StorageUtils;
import com.app.core.StatusBarUtils2;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.app.core.CleanSessionTask;
import com.app.core.DisplayUtils;
import com.app.core.DeepCleanFinishEvent;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.PressedRippleLayout;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DeepCleanOverFragment;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.home.clean.child.TopCleanFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the deep-clean page's view, as the listener for the cleaning fragment's animation
 * states, and as the listener for selection changes that refresh the clean button.
 */
public class DeepCleanActivity extends BaseCleanActivity implements View.OnClickListener, DeepCleanView,
        OnCleaningFragmentStateListener, OnSelectStatusListener {

    /**
     * Created in initData with this activity as its view. It supplies the junk model, the selected
     * children and the selected size. It is resumed and paused with the activity and destroyed in
     * onDestroy.
     */
    private BasePresenter cleanController;
    private LinearLayout bottomLayout;
    /**
     * One button serves every phase. Its tag holds STOP_STATE, SCAN_FINISH_STATE or
     * CLEANING_STATE, and onClick reads that tag to choose an action.
     */
    private CapsuleButton stopButton;
    private TextView junkTitleText;
    private FrameLayout pageTitleLayout;
    /**
     * Header view that the result animation slides up by 30dp and fades in, then hides when that
     * inner animation ends.
     */
    private View overFakeHeadView;
    private View contentBgView;
    private TextView cleanDescText;
    /**
     * Bound to fl_corner_decorate. The result animation hides it when it starts; do not confuse it
     * with the local view_silver_corner_decorate in playResultAnimation.
     */
    private View cornerDecorateView;
    private View dividerView;
    /**
     * Spinner view shown while scanning. startAnim grows its height by maskHeight and stopAnim
     * takes that back.
     */
    private View aniView;

    /**
     * When the launching intent's action equals this, onCreate runs task 6 after the start state
     * has been dispatched.
     */
    public static final String ACTION_START_DEEP_CLEAN_SCAN = "action_start_deep_clean_scan";
    /**
     * Each show method looks up its tag first and returns if that fragment already exists, so
     * repeated callbacks add no duplicates.
     */
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";

    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";

    /**
     * Boolean intent extra. When true, the page goes straight to cleaning if the model already has
     * groups, and otherwise resumes scanning. When false or absent, the scan page is shown.
     */
    public static final String KEY_SHOW_START_CLEAN = "key_show_start_clean";

    /**
     * Holds the selected size taken when the cleaning fragment is shown. It is reused for the
     * result fragment, the result text, the clean session task and the saved preference. If the
     * result page is reached with nothing found, it keeps the default 0.
     */
    private long junkSize;
    private View maskView;
    /**
     * Status bar height when adjustMaskHeight sized the mask, otherwise 0. startAnim adds it to
     * aniView's height.
     */
    private int maskHeight;
    /**
     * Set to true by showCleaningFragment and to false by showScannedFragment. While true,
     * updateData, startAnim, stopAnim and refreshListView return at once.
     */
    private boolean isCleaning = false;
    private static final String CLEANING_STATE = "cleaning";
    private static final String STOP_STATE = "stop";
    private static final String SCAN_FINISH_STATE = "scanFinish";
    /**
     * Read from EXTRA_FROM in initData, with -1 when absent. FROM_NEW_USER_FLOW turns on extra
     * statistics events and restarts the home tab on back.
     */
    public int fromSource = -1;
    public static final int FROM_SCAN_ENTRY = 4;
    public static final int FROM_NEW_USER_FLOW = 5;
    public static final String EXTRA_FROM = "from";

    /**
     * Picks a header colour band from the size in bytes, where 30M is 30*1024*1024 = 31457280: up
     * to 30M, above 30M up to 300M, and above 300M. orangeToRedAlt records the drawable already
     * applied. Each band switches only from a lower band or from nothing, so colours only move
     * upward. For example, 50M after the blue band switches to greenToOrange; a later 20M changes
     * nothing because orangeToRedAlt is no longer null.
     */
    @SuppressLint("NewApi")
    private void updateBackgroundBySize(long size) {
        if (size > 31457280/*30M*/
                && size <= 314572800/*300M*/) {
            // The middle band replaces only the lowest band or an empty state. It then starts the
            // title transition and its mask twin over 1000 ms.
            if(orangeToRedAlt == blueToGreen || orangeToRedAlt == null) {
                orangeToRedAlt = greenToOrange;
                pageTitleLayout.setBackground(orangeToRedAlt);
                if (maskView != null){
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }

        } else if (size > 314572800/*300M*/) {
            // The top band replaces any earlier state except itself.
            if(orangeToRedAlt == greenToOrange || orangeToRedAlt == blueToGreen || orangeToRedAlt == null) {
                orangeToRedAlt = orangeToRed;
                pageTitleLayout.setBackground(orangeToRedAlt);
                if (maskView != null){
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }

        } else {
            // The lowest band applies only when no background has been set yet.
            if(orangeToRedAlt == null) {
                orangeToRedAlt = blueToGreen;
                pageTitleLayout.setBackground(orangeToRedAlt);
                if (maskView != null){
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }
        }
    }

    /**
     * Must run before dispatchStartState, which reads cleanController.
     */
    private void initData() {
        cleanController = new BasePresenter(this);
        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra(EXTRA_FROM, -1);
        }
    }

    /**
     * Kept in fields so a replay cancels the running set and onDestroy can cancel both.
     */
    private AnimatorSet resultAnimatorSet;
    private AnimatorSet overAnimatorSet;

    /**
     * Builds the result transition in two steps. The title and mask turn main_blue at once. A 600
     * ms set then fades the junk title in and slides ll_content_parent with a decelerating curve,
     * from its own height to the fake header's height. Both heights are read when this method
     * runs. On start it fills the fragment header and the cleaned-size text and runs a nested
     * header animation. On end it resets the layout and calls bindActions.
     */
    private void playResultAnimation(final DefaultCleanOverFragment overFragment) {
        if (overFragment == null){
            return;
        }
        if (pageTitleLayout != null) {
            pageTitleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (maskView != null){
            maskView.setBackgroundResource(R.color.main_blue);
        }
        final View llParent = findViewById(R.id.ll_content_parent);
        final View junkTitleLayout = findViewById(R.id.junk_title_content);

        // This local is view_silver_corner_decorate, which differs from the field. It is shown
        // here and hidden again when the outer animation ends.
        View cornerDecorateView = findViewById(R.id.view_silver_corner_decorate);
        cornerDecorateView.setVisibility(View.VISIBLE);
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        resultAnimatorSet = new AnimatorSet();
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(junkTitleLayout, "alpha", 0.0F, 1.0F);
        ObjectAnimator moveAnim =
                ObjectAnimator.ofFloat(llParent, "translationY", llParent.getHeight(), overFakeHeadView.getHeight());
        moveAnim.setInterpolator(new DecelerateInterpolator());

        resultAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The start callback can fire while the activity is finishing. The guard skips
                // view work then.
                if (isFinishing()) {
                    return;
                }
                if (overFragment != null) {
                    try {
                        overFragment.updateHeader();

                        contentBgView.setBackground(ContextCompat.getDrawable(DeepCleanActivity.this, R.drawable.scan_gradient_blue));
                        contentBgView.setVisibility(View.VISIBLE);

                        View fakeHead = findViewById(R.id.img_result_head_bg);
                        fakeHead.setVisibility(View.INVISIBLE);

                        String[] size = SizeFormatter.splitSize(junkSize);
                        // The description is set only when the size splits into exactly a value
                        // and a suffix. Otherwise the text stays as it was.
                        if (size != null && size.length == 2) {
                            String sizeValue = size[0];
                            String sizeSuffix = size[1];
                            cleanDescText.setText(getString(R.string.cleaned_junk, sizeValue+sizeSuffix));
                        }


                        // Points to the field (fl_corner_decorate), not the local view above.
                        DeepCleanActivity.this.cornerDecorateView.setVisibility(View.GONE);
                        if (overAnimatorSet != null){
                            overAnimatorSet.cancel();
                        }
                        overAnimatorSet = new AnimatorSet();
                        // Nested 600 ms set: the fake header rises from 30dp to 0 while fading in,
                        // becomes visible when it starts and is hidden when it ends.
                        ObjectAnimator moveAnim =
                                ObjectAnimator.ofFloat(overFakeHeadView, "translationY",DisplayUtils.dpToPx(30.0F),0.0F);
                        ObjectAnimator alphaAnim =
                                ObjectAnimator.ofFloat(overFakeHeadView, "alpha", 0.0F, 1.0F);
                        overAnimatorSet.setDuration(600L);
                        overAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                overFakeHeadView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                overFakeHeadView.setVisibility(View.GONE);
                            }
                        });
                        overAnimatorSet.playTogether(moveAnim, alphaAnim);
                        overAnimatorSet.start();

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // Clears the slide offset so the content sits in its layout position once the
                    // animation is over.
                    llParent.setTranslationY(0);
                    cornerDecorateView.setVisibility(View.GONE);
                    contentBgView.setVisibility(View.GONE);
                    overFakeHeadView.setVisibility(View.GONE);

                    // Called only after the slide finishes, so the result fragment's actions are
                    // bound once the content has settled.
                    overFragment.bindActions();
                } catch (Exception e) {
                }
            }
        });
        resultAnimatorSet.setDuration(600L);
        resultAnimatorSet.playTogether(moveAnim, animator);
        resultAnimatorSet.start();
    }

    /**
     * Puts the button back to its stop label, style and tag, which makes the next click stop the
     * scan task.
     */
    private void showStopButton() {
        if (stopButton != null){
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_STATE);
            stopButton.getAnimHelper().stopAnim();
        }
    }

    /**
     * Must run after setContentView. adjustMaskHeight runs inside it, and divider and bottom
     * layout are looked up last.
     */
    private void findViews() {
        cornerDecorateView = findViewById(R.id.fl_corner_decorate);
        overFakeHeadView = findViewById(R.id.view_over_fake_head);
        cleanDescText = findViewById(R.id.tv_clean_desc);
        contentBgView = findViewById(R.id.view_content_bg);
        pageTitleLayout = findViewById(R.id.rl_page_title);
        stopButton = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);
        PressedRippleLayout backLayout = findViewById(R.id.prl_back);
        backLayout.setOnClickListener(this);
        PressedRippleLayout settingButton = findViewById(R.id.prl_setting);
        settingButton.setVisibility(View.GONE);

        junkTitleText = findViewById(R.id.junk_title_txt);
        junkTitleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // The initial tag is STOP_STATE, so a click during the scan stops task 6 if it is
        // scanning.
        stopButton.setTag(STOP_STATE);
        junkTitleText.setShadowLayer(0, 0, 0, 0);
        junkTitleText.setText(getString(R.string.deep_clean));
        adjustMaskHeight();
        dividerView = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    /**
     * Acts only when the status bar height is positive. It makes the status bar transparent
     * without light icons and sizes the mask to that height. Otherwise maskView stays null and
     * maskHeight stays 0, which is why callers null-check maskView.
     */
    private void adjustMaskHeight() {
        final int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        if (statusBarHeight > 0) {
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setLightStatusBar(this, false);

            maskHeight = statusBarHeight;
            maskView = super.findViewById(R.id.mask_view);
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
        }
    }

    /**
     * 处理开始时的逻辑
     */
    private void dispatchStartState() {
        // Returns without showing any fragment when the presenter or its model is missing.
        Intent intent = getIntent();

        if (intent != null && intent.getBooleanExtra(KEY_SHOW_START_CLEAN, false)) {
            if (cleanController == null || cleanController.getJunkModel() == null) {
                return;
            }
            List<JunkGroup> contentList = cleanController.getJunkModel().getGroups();
            // With no groups yet, task 6 runs only if it is still in its init status, and then the
            // presenter resumes.
            if (contentList == null || contentList.size() == 0) {
                if (ScanManager.isInInitStatus(6)) {
                    ScanManager.runTask(6);
                }
                cleanController.resume();
            } else {
                // Groups already exist, so the spinner is cleared and hidden and cleaning starts
                // directly.
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                showCleaningFragment();
            }
        } else {
            showScannedFragment();
        }
    }

    /**
     * Shows or hides the stop button, the divider and the bottom layout together. The button's
     * animation is stopped in either case.
     */
    private void setScanControlsVisible(boolean visible) {
        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().stopAnim();
        }
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing when the activity is finishing, the fragment manager is destroyed, the fragment
     * is already shown or nothing is selected; isCleaning then stays unchanged.
     * commitAllowingStateLoss lets the swap proceed even after state has been saved.
     */
    private void showCleaningFragment() {
        if (isFinishing()) {
            return;
        }
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Check if fragment is already shown
        Fragment oldFragment = getSupportFragmentManager()
                .findFragmentByTag(CLEANING_FRAGMENT_TAG);
        if (oldFragment != null) {
            return;
        }
        ArrayList<JunkChild> childList = cleanController.getSelectedChildren();
        boolean isEmptyData = (childList == null || childList.size() == 0);
        if (isEmptyData) {
            return;
        }
        // Fixes the size used for the rest of the run, including the result page and the saved
        // preference.
        junkSize = cleanController.getSelectedSize();

        CleaningNewFragment cleaningFragment = CleaningNewFragment.newInstance(junkSize, true);
        cleaningFragment.setStateListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_content, cleaningFragment, CLEANING_FRAGMENT_TAG).commitAllowingStateLoss();

        // From here on, scan callbacks are ignored, and the CLEANING_STATE tag matches no branch
        // in onClick.
        isCleaning = true;
        stopButton.setTag(CLEANING_STATE);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().stopAnim();
    }

    /**
     * Hides the scan controls and, after 100 ms, sets the title and mask to main_blue. It then
     * puts DeepCleanOverFragment into fl_content with junkSize and starts the result animation
     * right after the commit. The same tag check as the other show methods prevents a second
     * result page.
     */
    private void showCleanedFragment() {
        if (isFinishing()) {
            return;
        }
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Check if fragment is already shown
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(
                CLEANED_FRAGMENT_TAG);
        if (oldFragment != null) {
            return;
        }
        stopButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (handler != null){
            // The delayed post is cleared in onDestroy through handler.removeCallbacksAndMessages.
            // The isFinishing check covers a finish that happens before then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    pageTitleLayout.setBackgroundResource(R.color.main_blue);;
                    if (maskView != null){
                        maskView.setBackgroundResource(R.color.main_blue);
                    }
                }
            },100);
        }


        DeepCleanOverFragment cleanOverFragment = DeepCleanOverFragment.newInstance(junkSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                cleanOverFragment, CLEANED_FRAGMENT_TAG).commitAllowingStateLoss();
        playResultAnimation(cleanOverFragment);

        if (fromSource == FROM_NEW_USER_FLOW) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("newuserscanend")
                    .setPageName("endshow")
                    .build());
        }
    }

    /**
     * Needs the presenter's model. It swaps DeepCleanScanFragment into fl_content and clears
     * isCleaning.
     */
    private void showScannedFragment() {
        if (isFinishing()) {
            return;
        }
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if(cleanController == null || cleanController.getJunkModel() == null) {
            return;
        }
        // Check if fragment is already shown
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(
                SCANNED_FRAGMENT_TAG);
        if (oldFragment != null) {
            return;
        }
        Fragment newFragment = DeepCleanScanFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, newFragment, SCANNED_FRAGMENT_TAG).commitAllowingStateLoss();
        isCleaning = false;
        if (fromSource == FROM_NEW_USER_FLOW) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("newusercleanend")
                    .setPageName("endshow")
                    .build());
        }

    }

    @Override
    public void updateData(final long size) {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        if (cleanController == null) {
            return;
        }
        updateBackgroundBySize(size);
    }

    /**
     * The local junkSize shadows the field, so the field is not changed here. It formats the
     * current selected size, or 0 with no presenter, into pic_clean_all, sets style 113 and starts
     * the button animation.
     */
    private void updateCleanButtonText() {
        long junkSize = cleanController == null ? 0L : cleanController.getSelectedSize();
        String cleanSize = StorageUtils.formatSize(junkSize);
        stopButton.setText(String.format(getString(R.string.pic_clean_all), cleanSize));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().startAnim();
    }

    @Override
    public void startAnim() {
        if (isCleaning) {
            return;
        }
        if (aniView == null || ActivityUtils3.isActivityInvalid(this)) {
            return;
        }

        if (isAnimRunning) {
            return;
        }
        isAnimRunning = true;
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
        if (aniView == null || ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // Returns when the spinner is not visible, so a second stop call changes nothing.
        if (aniView.getVisibility() != View.VISIBLE) {
            return;
        }
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        if (isAnimRunning) {
            // The reduced height is written to the layout params and applies at the next layout
            // pass.
            aniView.getLayoutParams().height -= maskHeight;
        }
        isAnimRunning = false;
    }

    @Override
    public void expandGroup() {

    }

    @Override
    public void refreshListView() {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        if (cleanController == null) {
            return;
        }
        if (!ScanManager.isScanFinished(6)) {
            return;
        }
        boolean scanFinished = (cleanController.getJunkModel() == null
                || cleanController.getJunkModel().getSize() == 0L);
        if (scanFinished) {
            showCleanedFragment(); // if scan finished but not clean anything
        } else {
            showScannedFragment();
            updateCleanButtonText();
            stopButton.setTag(SCAN_FINISH_STATE);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onDisplayCleanOverFragment() {
        showCleanedFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.junk_title_txt:
            case R.id.prl_back:
                onBackPressed();
                break;
            case R.id.btn_stop:
                if (v.getTag() == null) {
                    return;
                }
                String tag = v.getTag().toString();
                if (STOP_STATE.equals(tag)) {
                    if (ScanManager.isScanning(6)) {
                        ScanManager.stopTask(6);
                    }
                } else if (SCAN_FINISH_STATE.equals(tag)) {
                    if(!DeepLinkRouter.checkVip(this.getClass().getSimpleName())){
                        return;
                    }
                    showCleaningFragment();
                    TopCleanFragment.startCleanPending = true;

                    if (fromSource == FROM_NEW_USER_FLOW) {
                        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("newuserscanend")
                                .setPageName("cleanclick")
                                .build());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusChange() {
        updateCleanButtonText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem listener) {
        if (listener==null){
            return;
        }
        if ("deepclean".equals(listener.label)){
            cleanFinishTracked = listener.selected;
        }
    }

    /**
     * Pairs startAnim's height increase with stopAnim's decrease.
     */
    private boolean isAnimRunning;

    @Override
    public void onCleaningAnimStart() {

        stopAnim();
        removeFragmentByTag(SCANNED_FRAGMENT_TAG);
        setScanControlsVisible(false);

    }

    @Override
    public void onCleaningAnimEnd() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        if (cleanController == null || cleanController.getJunkModel() == null) {
            return;
        }
        // The groups are copied before finalizeGroups prunes on the model.
        List groups = cleanController.getJunkModel().copyGroups();

        // Groups present: the model is finalized, a clean session task with a new list of the
        // copied groups and junkSize is set as the manager's callback before the background clean
        // service starts, and the size is saved. DeepCleanFinishEvent is posted even when groups
        // is null.
        if (groups != null) {
            cleanController.getJunkModel().finalizeGroups();
            JunkCleanManager.getInstance(AppContextHolder.getContext()).setCallback(new CleanSessionTask(new ArrayList<>(groups), junkSize));
            //保存深度清理垃圾量
            PreferenceReader.saveDeepCleanSize(this, junkSize);
            BackgroundDoSomethingService.startClean(AppContextHolder.getContext(), "", "");
        }
        EventBus.getDefault().post(new DeepCleanFinishEvent());

        removeFragmentByTag(CLEANING_FRAGMENT_TAG);
    }

    @Override
    public void onBackPressed() {
        if(cleanFinishTracked) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("deepclean")
                    .setPageName("cleanFinish")
                    .setPosition("return")
                    .build());
        }

        if (fromSource == FROM_NEW_USER_FLOW) {
            LaunchHelper.restartHomeTab(this, getIntent());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("newuserscanend")
                    .setPageName("cancleclick")
                    .build());
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drop the saved fragment state so fragments are not restored
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        // super.onCreate reads the bundle, so the fragment key has to be removed before this call.
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_deep_clean_detail);
        findViews();
        initData();
        dispatchStartState();
        NetworkUtils.recordDeepCleanPageEnterTime();
        Intent intent = getIntent();
        if (intent != null && ACTION_START_DEEP_CLEAN_SCAN.equals(intent.getAction())) {
            ScanManager.runTask(6);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanController != null) {
            cleanController.destroy();
        }
        if (stopButton != null) {
            stopButton.getAnimHelper().stopAnim();
        }
        if (resultAnimatorSet != null){
            resultAnimatorSet.cancel();
        }
        if (overAnimatorSet != null){
            overAnimatorSet.cancel();
        }
        if (handler != null) {
            // Drops the pending 100 ms background post from showCleanedFragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cleanController != null) {
            cleanController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cleanController != null) {
            cleanController.pause();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Created on the thread that builds the activity and uses that thread's looper. It runs only
     * the delayed background post.
     */
    private Handler handler = new Handler();

    /**
     * Set only from "deepclean" SelectableItem events and read in onBackPressed.
     */
    private boolean cleanFinishTracked;
}
