/*
 * Shows the clean-finished page's list of recommended tools, leaving out any tool whose last run
 * was within the past four hours. refreshContent reads the candidate items on an io thread and
 * passes them to the subclass hook onItemsLoaded. On the main thread it then filters them through
 * isRecentlyCleaned into the inherited junkItems list and calls updateViews. updateViews binds
 * each item to the recommendView at the same index, toggles the auto-clean guide and sends
 * statistic events. It is called again from reloadOnResume, so it must tolerate being run many
 * times. onDestroy unsubscribes the pending load and cancels the shared pulse animation.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.ActivityTracker;
import com.app.core.AppLockSettings;
import com.app.core.RecommendToolItem;
import com.app.core.CleanPrefs;
import com.app.core.CleanResultItems;
import com.app.core.CollectionUtils;
import com.app.core.MainThreadScheduler;
import com.app.core.NetworkUtil;
import com.app.core.PrivacyTraceCleaner;
import rx.Subscriber;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.component.ToolRecommendView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public abstract class DefaultCleanOverFragment extends ClearOverFragment {
    /**
     * Created lazily and shared between the guide's action button and the first recommend view, so
     * onDestroy has one instance to cancel.
     */
    private ScaleAnimation scaleAnimation;
    private Subscription loadSubscription;

    /**
     * Notification state captured when items finish loading; updateViews compares it with the live
     * state to decide whether to send the request event.
     */
    private boolean pushPermissionShown = false;

    /**
     * Only type 1 reflects the real notification setting; every other type yields false, so
     * updateViews marks all non-notification items as disabled.
     */
    private boolean checkPushPermission(int cleanType) {
        switch (cleanType) {
            case 1: {
                return CleanResultItems.areNotificationsEnabled();
            }
            default:
                return false;
        }
    }

    /**
     * 四小时
     */
    private static final long FOUR_HOURS_MILLIS =
            TimeUnit.HOURS.toMillis(4L);


    /**
     * 判断某一个清理项是否在4个小时之内清理过的
     *
     * @param cleanType 清理项类型
     */
    public static boolean isRecentlyCleaned(final int cleanType,
                                            final long currentTimeMillis) {
        // Math.abs also counts a stored time up to four hours ahead of now as recent. Example: a
        // finish time 3 h ago gives 10,800,000 < 14,400,000, so the item is hidden. At 5 h ago it
        // is shown.
        switch (cleanType) {
            case 5:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 10:
                return Math.abs(currentTimeMillis - CleanPrefs.getVirusKillFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 2:
                return Math.abs(currentTimeMillis - CleanPrefs.getWechatCleanTime()) <
                        FOUR_HOURS_MILLIS;
            case 4:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanVideoFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 6:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanPicFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 11: {
                // Returning false here makes refreshContent keep this item in junkItems
                // whenever there is no network.
                if (!NetworkUtil.isNetworkConnected(ActivityTracker.getContext())) {
                    // 网络未连接就展示,不考虑是否清理过
                    return false;
                } else {
                    return Math.abs(currentTimeMillis - CleanPrefs.getWifiScanLastTime()) <
                            FOUR_HOURS_MILLIS;
                }
            }
            case 3:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanApkFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 7:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanCpuFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 8:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanPowerFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 9:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanQqFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 1:
                return Math.abs(currentTimeMillis - CleanPrefs.getCleanNotifyFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 12:
                return Math.abs(currentTimeMillis - CleanPrefs.getPatchCleanTime()) <
                        FOUR_HOURS_MILLIS;
            case 13:
                return Math.abs(currentTimeMillis - PrivacyTraceCleaner.getLastCleanTime()) <
                        FOUR_HOURS_MILLIS;
            case 14:
                return Math.abs(currentTimeMillis -
                        CleanPrefs.getPrivacyLeakageRiskScanDoneTime())
                        < FOUR_HOURS_MILLIS;
            case 15:
                return Math.abs(currentTimeMillis - CleanPrefs.getDeepCleanFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 16:
                return Math.abs(currentTimeMillis - CleanPrefs.getSpeedUpFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 18:
                return Math.abs(currentTimeMillis - CleanPrefs.getLagOptimizeFinishTime()) <
                        FOUR_HOURS_MILLIS;
            case 28:
                return Math.abs(currentTimeMillis - CleanPrefs.getNetworkSpeedFinishTime()) <
                        FOUR_HOURS_MILLIS;
            // Unknown types are never treated as recently cleaned, so they always stay in the
            // list.
            default:
                break;
        }

        return false;
    }

    private ScaleAnimation getScaleAnimation() {
        if (scaleAnimation == null) {
            // Scales from 93% to 103% about the view's centre.
            scaleAnimation = new ScaleAnimation(
                    0.93F, 1.03F, 0.93F, 1.03F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F
            );

            scaleAnimation.setDuration(333L);
            // Infinite REVERSE repeat makes it pulse: grow for 333 ms, shrink for 333 ms, and so
            // on.
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
        }
        return scaleAnimation;
    }

    protected void updateViews() {

        // These guards cover calls that arrive after the fragment is detached, such as the async
        // load finishing late or a resume.
        if (getContext() == null) return;

        if (!isAdded()) return;

        if (CollectionUtils.isEmpty(junkItems)) return;

        for (RecommendToolItem items : junkItems) {
            if (items == null) continue;
            // The request event fires only when notifications are enabled now but were off at load
            // time. That happens on every resume after the user turns notifications on, because
            // pushPermissionShown is only updated in refreshContent.
            items.enabled = checkPushPermission(items.type);
            if (items.type == 1 && !pushPermissionShown &&
                    items.enabled) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("request")
                        .setType(getStatisticType())
                        .setPageName("cleanFinish")
                        .setPosition("pushPermission")
                        .setRequestType("TRUE")
                        .build());
            }
        }

        if (autoCleanGuideView != null) {
            TextView guideAction = autoCleanGuideView
                    .findViewById(R.id.layout_auto_clean_guide_action);
            // The dismissed guide also has its pulse cleared. Otherwise the shared infinite
            // animation would keep running on a hidden view.
            if (AppLockSettings.isGuideDismissed()) {
                autoCleanGuideView.setVisibility(View.GONE);
                if (guideAction != null && guideAction.getAnimation() != null) {
                    guideAction.clearAnimation();
                }
            } else {
                autoCleanGuideView.setVisibility(View.VISIBLE);
                // Only started when not already running, so repeated updateViews calls do not
                // restart the pulse.
                if (guideAction.getAnimation() == null) {
                    guideAction.startAnimation(getScaleAnimation());
                }

                // Sent on every updateViews call while the guide is visible, including each
                // resume.
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType(getStatisticType())
                        .setPageName("cleanFinish")
                        .setPosition("automaticclean")
                        .build());
            }
        }

        // 推荐项
        for (int index = 0; index < recommendViews.size(); index++) {
            // Views and items are paired by index; views beyond the item count are left untouched.
            ToolRecommendView recommendView = recommendViews.get(index);
            if (recommendView != null && junkItems != null &&
                    index < junkItems.size()) {
                RecommendToolItem cleanItem = junkItems.get(index);
                if (cleanItem != null) {

                    // 第一个展示时加一个缩放动画让它突显自己
                    if (index == 0 && autoCleanGuideView != null &&
                            autoCleanGuideView.getVisibility() != View.VISIBLE) {
                        recommendView.showWithAnimation(cleanItem, getScaleAnimation());
                        continue;
                    }
                    recommendView.show(cleanItem);
                }
            }
        }

        if (contentBody != null) {
            contentBody.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView,
                              @Nullable Bundle savedInstanceState) {
        super.onLazyLoad(inflater, rootView, savedInstanceState);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType(getStatisticType())
                .setPageName("cleanFinish")
                .build());

    }

    @Override
    protected void refreshContent() {
        // The OnSubscribe runs on the io thread because of subscribeOn, so onItemsLoaded is also
        // called off the main thread. It emits once and never completes.
        loadSubscription = Observable.create(new Observable.OnSubscribe<List<RecommendToolItem>>() {
            @Override
            public void call(Subscriber<? super List<RecommendToolItem>> subscriber) {
                List<RecommendToolItem> junkItems = CleanResultItems.getCleanItems();
                onItemsLoaded(junkItems);
                subscriber.onNext(junkItems);
            }
        }).observeOn(MainThreadScheduler.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<RecommendToolItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    // Runs on the main thread because of observeOn, so it may touch views and
                    // junkItems.
                    @Override
                    public void onNext(List<RecommendToolItem> cleanedItems) {
                        if (cleanedItems != null &&
                                cleanedItems.size() > 0) {
                            // Filtered items are appended to any existing list rather than
                            // replacing it.
                            junkItems = junkItems == null ? new ArrayList<RecommendToolItem>() : junkItems;
                            long currentTimeMillis = System.currentTimeMillis();
                            for (RecommendToolItem item : cleanedItems) {
                                if (item == null) {
                                    continue;
                                }

                                // 4小时之内的就不需要显示提示了
                                if (!isRecentlyCleaned(item.type, currentTimeMillis)) {
                                    junkItems.add(item);
                                }
                            }
                            // Recorded before updateViews so the request event is not sent for a
                            // state that was already enabled at load.
                            pushPermissionShown = checkPushPermission(1);
                            updateViews();
                        }
                    }
                });
    }

    public abstract void updateHeader();

    public abstract void bindActions();

    protected abstract void onItemsLoaded(List<RecommendToolItem> junkItems);

    @Override
    protected void reloadOnResume() {
        updateViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops onNext from reaching a destroyed fragment if the io load is still running.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
