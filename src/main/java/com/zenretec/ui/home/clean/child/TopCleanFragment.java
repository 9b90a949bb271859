/*
 * Drives the top card of a cleaning screen: it shows scan progress, the running junk size and a
 * clean button whose meaning follows the scan state, and it switches between a regular scan (task
 * 4) and a deep-clean scan (task 6) using the static CleanFragment.needDeepCleanDisplay flag
 * together with this class's static deepCleanTriggered. A ScanController created in onCreate calls
 * back through the MainCleanView methods. startAnim puts the card into its scanning look,
 * updateData pushes the running size, stopAnim halts the scan animations, and refreshListView
 * picks the no-garbage or clean state once a scan has finished. The clean button's Integer tag
 * records that state, and onClick routes it to onCleanButtonAction. An activity-scoped LiveData
 * brings button styling in and reports the end of the no-garbage animation, while EventBus
 * delivers SelectableItem events that switch the deep-clean display off.
 */
package com.zenretec.ui.home.clean.child;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.CleanBallAnimator;
import com.app.core.CleanStats;
import com.app.core.DeepLinkRouter;
import com.app.core.Message2;
import com.app.core.PermissionCallback;
import com.app.core.PrivacyGate;
import com.app.core.ScanController;
import com.app.core.ScanManager;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.MainCleanView;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.DispatchCleanView;
import com.zenretec.ui.home.clean.GridFunAdapter;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.widget.SpreadView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopCleanFragment extends BaseFragment implements MainCleanView, Observer<Message2>, View.OnClickListener {

    /**
     * Reads the field when called rather than capturing it, so the permission callback in
     * onCleanButtonAction uses whatever controller the fragment holds at the moment permissions
     * are granted.
     */
    static ScanController getScanController(TopCleanFragment fragment) {
        return fragment.scanController;
    }
    /**
     * Besides caching the views, this attaches the end listener that posts Message2(1) to the
     * shared state LiveData once the no-garbage animation has played. onChanged in this class
     * ignores what 1, so the message is for other observers of the same LiveData.
     */
    private void bindViews(View view) {
        this.centerLayout = view.findViewById(R.id.rl_center_layout);
        this.spreadView = view.findViewById(R.id.spread_view);
        this.cleanButton = view.findViewById(R.id.tv_clean_btn);
        this.scanEndIcon = view.findViewById(R.id.iv_scan_end);
        this.scanIcon = view.findViewById(R.id.iv_scan);
        this.sizeAndUnitLayout = view.findViewById(R.id.rl_size_and_unit);
        this.sizeText = view.findViewById(R.id.tv_size);
        this.unitText = view.findViewById(R.id.tv_unit);
        this.noGarbageAnimation = view.findViewById(R.id.lottie_no_garbage);
        this.noGarbageTipText = view.findViewById(R.id.tv_tip_no_garbage);
        this.scanStatusText = view.findViewById(R.id.tv_scan_status);
        this.deepCleanScanAnimation = view.findViewById(R.id.lottie_deep_clean_scan);
        this.noGarbageAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override 
            public void onAnimationEnd(Animator animation) {
                // The animation can end after the fragment has been detached. The LiveData is
                // looked up through getActivity(), so the post is skipped in that case.
                if (TopCleanFragment.this.isAdded() && !TopCleanFragment.this.isActivityDestroyed()) {
                    MutableLiveData<Message2> stateData = CleanFragmentViewModel.fetchStateLiveData(TopCleanFragment.this.getActivity());
                    if (stateData != null) {
                        stateData.setValue(new Message2(1));
                    }
                }
            }
        });
    }

    /**
     * Passing true makes the Lottie view visible and plays it. Passing false cancels it and hides
     * it. showCleanState, startAnim and onDestroy call it with false, and showNoGarbageState calls
     * it with true.
     */
    private void showNoGarbageAnimation(boolean show) {
        if (this.noGarbageAnimation == null) {
            return;
        }
        if (show) {
            this.noGarbageAnimation.setVisibility(View.VISIBLE);
            this.noGarbageAnimation.playAnimation();
            return;
        }
        this.noGarbageAnimation.cancelAnimation();
        this.noGarbageAnimation.setVisibility(View.GONE);
    }

    private void spreadCleanBalls() {
        // Balls are spread only while the fragment is attached and the controller reports the scan
        // as not stopped. The animator is created lazily on the first call.
        if (isAdded() && this.scanController != null && !this.scanController.isStopped()) {
            if (this.cleanBallAnimator == null) {
                this.cleanBallAnimator = new CleanBallAnimator(getActivity());
            }
            // spreadStarted on the animator makes the spread one-shot for each animator instance,
            // so repeated startAnim cycles with the same animator do not add more balls.
            if (!this.cleanBallAnimator.spreadStarted) {
                this.cleanBallAnimator.spreadStarted = true;
                int[] location = new int[2];
                this.scanIcon.getLocationInWindow(location);
                // A zero x or y is taken to mean the icon has not been placed in the window yet,
                // and then no balls are added. Because spreadStarted is already true at that
                // point, later calls do not try again.
                if (!(location[0] == 0 || location[1] == 0)) {
                    location[0] = location[0] + (this.scanIcon.getWidth() / 2);
                    location[1] = location[1] + (this.scanIcon.getHeight() / 2);
                    this.cleanBallAnimator.clearBalls();
                    this.cleanBallAnimator.spreadStarted = true;
                    // Adds 20 balls into centerLayout, each tied to the scan icon.
                    for (int i = 0; i < 20; i++) {
                        this.cleanBallAnimator.addBall(this.centerLayout, getActivity(), this.scanIcon);
                    }
                }
            }
        }
    }

    private void openCleanDetail(View view) {

        Intent intent = new Intent(getActivity(), SilverActivity.class);
        // The extra value 4 is the same number getCleanMode returns in regular mode.
        intent.putExtra("from",4);
        startActivity(intent);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab")
                .setPageName("main").setPosition("cleanBall").build());
    }

    public static TopCleanFragment newInstance(){
        return new TopCleanFragment();
    }

    @Override 
    public int getCleanMode() {
        // Returns 6 while the deep-clean display is on and 4 otherwise. These are the same numbers
        // passed to ScanManager as task ids in onResume, refreshListView and updateData.
        return CleanFragment.needDeepCleanDisplay ? 6 : 4;
    }

    private void initPulseAnimation() {
        // Only builds the pulse here. showCleanState starts it, and startAnim and
        // showNoGarbageState cancel and detach it.
        this.cleanButton.setOnClickListener(this);
        // The pivot is relative to self, so 0.5 scales around the button's center and grows it
        // by 10%. It repeats forever and reverses, so one grow-and-shrink cycle
        // takes 2 × 333 = 666 ms.
        this.pulseAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.pulseAnimation.setDuration(333);
        this.pulseAnimation.setRepeatCount(Animation.INFINITE);
        this.pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    // The button tag tells which state the clean button is in (see TAG_* constants)
    private void onCleanButtonAction(int tag) {
        // An empty position means no click event is sent. TAG_SCANNING matches neither branch, so
        // a tap during a scan does nothing and logs nothing.
        String position = "";
        if (tag != TAG_CLEAN) {
            if (tag == TAG_SCAN_AGAIN) {
                // A granted permission restarts the scan, and a denial only shows a toast. The
                // click event below is sent right after the request, whatever the permission
                // result turns out to be.
                PermissionPrivacyHelper.requestStorageThenPhone(getActivity(), new PermissionCallback() {

                    @Override 
                    public void onPermissionsDenied(List<String> denied, List<String> nonShowRationale) {
                        ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                    }

                    @Override 
                    public void onPermissionsGranted(List<String> granted) {
                        if (TopCleanFragment.getScanController(TopCleanFragment.this) != null) {
                            TopCleanFragment.getScanController(TopCleanFragment.this).restartScan();
                        }
                    }
                });
                // For example, tag 3 with the deep-clean display on logs position "deepcleantop",
                // and with it off logs "reclean".
                if (CleanFragment.needDeepCleanDisplay) {
                    position = "deepcleantop";
                } else {
                    position = "reclean";
                }
            }
        } else if (DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            // This runs only when DeepLinkRouter.checkVip returns true for this class's simple
            // name. Otherwise nothing is launched, position stays empty and no event is sent.
            PermissionPrivacyHelper.requestStorageThenPhone(getActivity(), new PermissionCallback() {

                @Override 
                public void onPermissionsDenied(List<String> denied, List<String> nonShowRationale) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }

                @Override 
                public void onPermissionsGranted(List<String> granted) {
                    // The flag is read when the permission result arrives, not at tap time. If a
                    // SelectableItem event cleared it in between, the regular SilverActivity path
                    // runs instead.
                    if (CleanFragment.needDeepCleanDisplay) {
                        startActivity(new Intent(TopCleanFragment.this.getActivity(), DeepCleanActivity.class));
                    } else {

                        Intent intent = new Intent(getActivity(), SilverActivity.class);
                        intent.putExtra("key_show_start_clean",true);
                        intent.putExtra("from",4);
                        startActivity(intent);
                        // This public static is only set here and is never cleared in this class,
                        // so any reset has to happen in the code that reads it.
                        startCleanPending = true;
                    }
                }
            });
            if (CleanFragment.needDeepCleanDisplay) {
                position = "deepcleantop";
            } else {
                position = "cleanButton";
            }
        }
        if (!TextUtils.isEmpty(position)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab")
                    .setPageName("main").setPosition(position).build());
        }
    }

    private void showNoGarbageState() {
        // The state is applied only when all five views are bound. The button switches to
        // TAG_SCAN_AGAIN and the status text loses its detail click.
        if (!(this.sizeAndUnitLayout == null || this.noGarbageTipText == null || this.scanStatusText == null || this.cleanButton == null || this.spreadView == null)) {
            this.spreadView.setVisibility(View.GONE);
            this.sizeAndUnitLayout.setVisibility(View.GONE);
            this.noGarbageTipText.setVisibility(View.VISIBLE);
            this.scanStatusText.setVisibility(View.GONE);
            this.cleanButton.setTag(TAG_SCAN_AGAIN);
            this.cleanButton.setText(getString(R.string.scan_again));
            this.scanStatusText.setOnClickListener(null);
            showNoGarbageAnimation(true);
            // Stops the scan-end icon's endless rotation, which startRotateAnimation started and
            // stopAnim leaves running.
            if (!(this.scanEndIcon == null || this.scanEndIcon.getAnimation() == null)) {
                this.scanEndIcon.clearAnimation();
            }
            if (this.cleanButton.getAnimation() != null) {
                if (this.pulseAnimation != null) {
                    this.pulseAnimation.cancel();
                }
                // Detaching matters because showCleanState restarts the pulse only when
                // getAnimation() returns null.
                this.cleanButton.setAnimation(null);
            }
        }
    }

    private void startRotateAnimation() {
        // The rotation starts only if no animation is attached, so the repeated calls from
        // startAnim and stopAnim do not restart it mid-turn. It turns once every 1000 ms at
        // constant speed with no end.
        if (this.scanEndIcon != null && this.scanEndIcon.getAnimation() == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            this.scanEndIcon.startAnimation(rotateAnimation);
        }
    }

    private void observeViewModel() {
        FragmentActivity activity = getActivity();
        // The activity is the lifecycle owner, so the observation outlives this fragment's own
        // lifecycle. That is why onDestroy removes the observer by hand.
        this.stateLiveData = CleanFragmentViewModel.fetchStateLiveData(activity);
        if (this.stateLiveData != null && !ActivityUtils3.isActivityFinishing(activity)) {
            this.stateLiveData.observe(activity, this);
        }
    }

    @Override 
    public void onChanged(@Nullable Message2 message) {
        // The observer is registered in onCreate, before the views exist. The guard blocks
        // messages that arrive while the fragment is detached or its activity is destroyed.
        if (isAdded() && !isActivityDestroyed() && message != null) {
            try {
                int what = message.what;
                // For what 2, obj holds a drawable resource id for the button background. For what
                // 3, it holds a color resource id, resolved through the application context. Any
                // other what is ignored.
                if (what == 2) {
                    this.cleanButton.setBackgroundResource(((Integer) message.obj).intValue());
                } else if (what == 3) {
                    this.cleanButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), ((Integer) message.obj).intValue()));
                }
            } catch (Throwable th) {
            }
        }
    }

    public void showCleanState() {
        // Uses the same five-view guard as showNoGarbageState. In deep-clean mode the status text
        // shows a recommendation and has no click listener, while in regular mode it opens the
        // clean detail screen.
        if (!(this.sizeAndUnitLayout == null || this.noGarbageTipText == null || this.scanStatusText == null || this.cleanButton == null || this.spreadView == null)) {
            this.spreadView.setVisibility(View.VISIBLE);
            this.sizeAndUnitLayout.setVisibility(View.VISIBLE);
            this.noGarbageTipText.setVisibility(View.GONE);
            this.scanStatusText.setVisibility(View.VISIBLE);
            this.scanStatusText.setText(getString(CleanFragment.needDeepCleanDisplay ? R.string.deep_clean_top_recommend_desc : R.string.goto_clean_detail));
            showNoGarbageAnimation(false);
            this.scanStatusText.setOnClickListener(CleanFragment.needDeepCleanDisplay ? null : new View.OnClickListener() {

                @Override 
                public final void onClick(View view) {
                    TopCleanFragment.this.openCleanDetail(view);
                }
            });
            this.cleanButton.setTag(TAG_CLEAN);
            this.cleanButton.setText(getString(CleanFragment.needDeepCleanDisplay ? R.string.deep_clean : R.string.clean));
            // The pulse starts only if the button has no animation attached, so calling this again
            // does not restart it. pulseAnimation is non-null here because initPulseAnimation runs
            // in onCreateView.
            if (this.cleanButton.getAnimation() == null) {
                this.cleanButton.startAnimation(this.pulseAnimation);
            }
        }
    }

    @Override 
    public void onClick(View view) {
        // A button whose tag is still null, before any state has been applied, is ignored.
        if (view != null && view.getId() == R.id.tv_clean_btn && (view.getTag() instanceof Integer)) {
            onCleanButtonAction(((Integer) view.getTag()).intValue());
        }
    }

    @Override 
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        observeViewModel();
        // The controller receives this fragment as its MainCleanView and calls the scan callbacks
        // below.
        this.scanController = new ScanController(this);
        this.scanStarted = false;
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The show event records the mode that was in force when the fragment was created.
        if (CleanFragment.needDeepCleanDisplay) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("cleanTab")
                    .setPageName("main").setPosition("deepcleantop").build());
        } else {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("cleanTab")
                    .setPageName("main").setPosition("clean").build());
        }
    }

    @Override 
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_clean_top_clean_recommend, viewGroup, false);
        // bindViews has to run before initPulseAnimation, which uses cleanButton.
        bindViews(root);
        initPulseAnimation();
        // The dispatch view is read once per view creation, so later values set on that LiveData
        // are not picked up. It stays null if nothing was set yet.
        LiveData<DispatchCleanView> dispatchData = CleanFragmentViewModel.fetchDispatchLiveData(getActivity());
        if (dispatchData != null) {
            this.dispatchView = dispatchData.getValue();
        }
        return root;
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        // Cancels the animation, then removes its listeners below, so the end callback can no
        // longer post to the state LiveData after destruction.
        showNoGarbageAnimation(false);
        if (this.cleanBallAnimator != null) {
            this.cleanBallAnimator.stop();
            this.cleanBallAnimator.clearBalls();
        }
        if (this.scanController != null) {
            this.scanController.release();
        }
        if (this.noGarbageAnimation != null) {
            this.noGarbageAnimation.cancelAnimation();
            this.noGarbageAnimation.removeAllAnimatorListeners();
        }
        // Needed because the observer was bound to the activity's lifecycle, which goes on after
        // this fragment is destroyed.
        if (this.stateLiveData != null) {
            this.stateLiveData.removeObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference together with the view. onCreateView reads it again if the view is
        // recreated.
        this.dispatchView = null;
    }

    /**
     * Delivered on the main thread. The label "deepclean" marks the deep-clean flow as taken,
     * which clears the global display flag, so getCleanMode returns 4 and the deep branches in
     * startAnim, stopAnim and refreshListView stop applying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem selectableItem) {
        if (selectableItem != null && "deepclean".equals(selectableItem.label)) {
            deepCleanTriggered = true;
            CleanFragment.needDeepCleanDisplay = false;
        }
    }

    @Override 
    public void onPause() {
        super.onPause();
        if (this.scanController != null) {
            this.scanController.onPause();
        }
    }

    @Override 
    public void onResume() {
        super.onResume();
        // Without storage permission, the button reads "clean now" but carries TAG_SCAN_AGAIN. A
        // tap then requests permission and restarts the scan. The early return also skips
        // scanController.onResume.
        if (!PermissionPrivacyHelper.isStoragePermissionEnabled(getActivity())) {
            if (this.cleanButton != null) {
                this.cleanButton.setText(getString(R.string.clean_now));
                this.cleanButton.setTag(TAG_SCAN_AGAIN);
                return;
            }
            return;
        }
        // The regular layout is used when the deep-clean display is off or a deep clean was
        // already triggered. In that case task 4 in its initial status goes through
        // PrivacyGate.start(), while the deep branch runs task 6 directly.
        if (!CleanFragment.needDeepCleanDisplay || deepCleanTriggered) {
            if (ScanManager.isInInitStatus(4)) {
                PrivacyGate.start();
            }
            this.scanIcon.setVisibility(View.VISIBLE);
            this.spreadView.setVisibility(View.VISIBLE);
            this.scanEndIcon.setVisibility(View.VISIBLE);
            this.deepCleanScanAnimation.setVisibility(View.GONE);
            this.deepCleanScanAnimation.cancelAnimation();

        } else {
            if (ScanManager.isInInitStatus(6)) {
                ScanManager.runTask(6);
            }
            this.scanIcon.setVisibility(View.GONE);
            this.spreadView.setVisibility(View.GONE);
            this.scanEndIcon.setVisibility(View.GONE);
            this.deepCleanScanAnimation.setVisibility(View.VISIBLE);
        }
        if (this.scanController != null) {
            this.scanController.onResume();
        }
    }

    @Override 
    public void refreshListView() {
        if (isAdded()) {
            // The card is refreshed when the deep scan has finished in deep mode, or when the
            // regular scan has finished in either mode.
            if ((CleanFragment.needDeepCleanDisplay && !deepCleanTriggered && ScanManager.isScanFinished(6)) || ScanManager.isScanFinished(4)) {
                long junkSize = this.scanController.getJunkSize();
                // With no junk found, four static highlight flags on GridFunAdapter are switched
                // on.
                if (junkSize == 0) {
                    GridFunAdapter.wechatHighlighted = true;
                    GridFunAdapter.virusHighlighted = true;
                    GridFunAdapter.deepCleanHighlighted = true;
                    GridFunAdapter.speedupHighlighted = true;
                }
                if (this.dispatchView != null) {
                    this.dispatchView.showScanStopView(junkSize);
                }
                // Restores full opacity after the 0.6 set in startAnim. For example, junkSize 0
                // leads to the no-garbage state, and any non-zero size leads to the clean state.
                this.scanIcon.setVisibility(View.GONE);
                this.cleanButton.setAlpha(1.0f);
                if (junkSize == 0) {
                    showNoGarbageState();
                } else {
                    showCleanState();
                }
                CleanStats.getInstance().scanEndTime = System.currentTimeMillis();
                CleanStats.getInstance().sendScanStatistics();
                if (this.dispatchView != null) {
                    this.dispatchView.onScanEnd();
                }

            }
        }

    }

    @Override 
    public void startAnim() {
        // scanStarted makes repeated calls do nothing until stopAnim clears it.
        if (isAdded() && !this.scanStarted) {
            if (this.dispatchView != null) {
                this.dispatchView.startScanAnim();
            }
            this.scanStarted = true;
            // In deep mode the Lottie scan animation replaces both icons and the spread view, and
            // it is played only if it is not already running.
            if (CleanFragment.needDeepCleanDisplay && !deepCleanTriggered) {
                this.scanStatusText.setVisibility(View.GONE);
                this.scanIcon.setVisibility(View.GONE);
                this.spreadView.setVisibility(View.GONE);
                this.scanEndIcon.setVisibility(View.GONE);
                this.deepCleanScanAnimation.setVisibility(View.VISIBLE);
                if (!this.deepCleanScanAnimation.isAnimating()) {
                    this.deepCleanScanAnimation.playAnimation();
                }
            } else {
                startRotateAnimation();
                this.scanStatusText.setVisibility(View.GONE);
                this.scanIcon.setVisibility(View.VISIBLE);
                this.scanEndIcon.setVisibility(View.VISIBLE);
                this.spreadView.setVisibility(View.VISIBLE);
                if (this.scanIcon != null && this.scanIcon.getAnimation() == null) {
                    // This rotation turns once every 1500 ms and starts 10 ms late, so it runs at
                    // a different speed from the scan-end icon's 1000 ms turn.
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setDuration(1500);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setStartOffset(10);
                    this.scanIcon.startAnimation(rotateAnimation);
                }
                if (this.scanIcon != null) {
                    // Posting defers the spread until after pending layout, so getLocationInWindow
                    // in spreadCleanBalls can report real, non-zero coordinates.
                    this.scanIcon.post(new Runnable() {

                        @Override 
                        public final void run() {
                            TopCleanFragment.this.spreadCleanBalls();
                        }
                    });
                }
            }
            if (!(this.sizeAndUnitLayout == null || this.noGarbageTipText == null)) {
                this.sizeAndUnitLayout.setVisibility(View.VISIBLE);
                this.noGarbageTipText.setVisibility(View.GONE);
            }
            showNoGarbageAnimation(false);
            if (this.cleanButton != null) {
                this.cleanButton.setText(getString(R.string.scaning));
                // TAG_SCANNING makes onCleanButtonAction ignore taps during the scan, and the
                // alpha of 0.6 dims the button until refreshListView restores it.
                this.cleanButton.setTag(TAG_SCANNING);
                if (this.cleanButton.getAnimation() != null) {
                    this.pulseAnimation.cancel();
                    this.cleanButton.setAnimation(null);
                }
                this.cleanButton.setAlpha(0.6f);
            }
        }
    }

    @Override 
    public void stopAnim() {
        if (isAdded()) {
            // In deep mode, the Lottie view is swapped back for the spread view and the rotating
            // scan-end icon.
            if (CleanFragment.needDeepCleanDisplay && !deepCleanTriggered) {
                if (this.deepCleanScanAnimation.isAnimating()) {
                    this.deepCleanScanAnimation.cancelAnimation();
                }
                this.scanEndIcon.setVisibility(View.VISIBLE);
                this.spreadView.setVisibility(View.VISIBLE);
                this.deepCleanScanAnimation.setVisibility(View.GONE);
                startRotateAnimation();
            }
            if (this.scanIcon != null) {
                if (this.dispatchView != null) {
                    this.dispatchView.stopScanAnim();
                }
                // Only the scan icon's rotation is cancelled here. The scan-end icon keeps turning
                // until showNoGarbageState clears it.
                Animation animation = this.scanIcon.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                this.scanIcon.setAnimation(null);
            }
            if (this.cleanBallAnimator != null) {
                this.cleanBallAnimator.stop();
            }
            // Resetting the flag lets the next startAnim run again.
            this.scanStarted = false;
        }
    }

    @Override 
    public void updateData(long size) {
        if (isAdded()) {
            if (this.dispatchView != null) {
                this.dispatchView.refreshScanSize(size);
            }
            // A running deep scan clears deepCleanTriggered, so the deep-mode branches elsewhere
            // apply again.
            if (ScanManager.isScanning(6)) {
                deepCleanTriggered = false;
            }
            if (this.sizeText != null && this.unitText != null) {
                // The first element fills the size text and the second fills the unit text.
                String[] parts = SizeFormatter.splitSize(size);
                this.sizeText.setText(parts[0]);
                this.unitText.setText(parts[1]);
            }
        }
    }

    private TextView sizeText;
    private TextView unitText;
    private RelativeLayout sizeAndUnitLayout;
    private CapsuleButton cleanButton;
    private ImageView scanIcon;
    private LottieAnimationView noGarbageAnimation;
    private TextView noGarbageTipText;
    private TextView scanStatusText;
    private LottieAnimationView deepCleanScanAnimation;
    private ImageView scanEndIcon;
    private SpreadView spreadView;
    private RelativeLayout centerLayout;
    /**
     * Created lazily in spreadCleanBalls and null until a spread has been attempted, so onDestroy
     * checks it.
     */
    private CleanBallAnimator cleanBallAnimator;
    /**
     * Created in onCreate and released in onDestroy. The permission callback reads it through
     * getScanController.
     */
    private ScanController scanController;
    /**
     * Holds the value read in onCreateView and is null outside the view's lifetime, so every use
     * is null-checked.
     */
    private DispatchCleanView dispatchView;
    private ScaleAnimation pulseAnimation;
    private MutableLiveData<Message2> stateLiveData;
    /**
     * Set by startAnim and cleared by stopAnim.
     */
    private boolean scanStarted = false;

    /**
     * Static, so the value is shared by all instances and outlives any one fragment. The
     * SelectableItem event sets it, and updateData clears it while task 6 is scanning.
     */
    public static boolean deepCleanTriggered;
    public static boolean startCleanPending;
    /**
     * Values stored in the clean button's tag, read back in onClick.
     */
    private static final int TAG_CLEAN = 1;
    private static final int TAG_SCANNING = 2;
    private static final int TAG_SCAN_AGAIN = 3;

}
