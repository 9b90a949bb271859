/*
 * Shows the collected notifications under a header with a count, and clears them with an animation
 * in which the top row slides left and fades, one row after another. A clean starts from the
 * button or, once per view creation, from onResume when the auto-clean argument is set. startClean
 * marks the manager as cleaning, blocks list touches and posts slideNextItem, which removes one
 * adapter entry per finished animation and then reposts itself. DELAY_MILLIS after the start,
 * delayElapsed ends that chain and the host activity plays its finish animation with cleanedCount.
 * Counter events from the event bus refresh the list only while no clean runs.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.CleanPrefs;
import com.app.core.Counter;
import com.app.core.NotificationAdapter;
import com.app.core.NotificationCleanManager;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.settings.SettingUtils;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyCleanDetailFragment extends BaseFragment {

    /**
     * The time is counted from the tap or auto start. When it passes, the row now moving still
     * finishes, and the next slideNextItem call then ends the run even if rows remain.
     */
    private static final int DELAY_MILLIS = 3000;//开始清理后经过该时长即结束逐条滑出动画
    private NotificationAdapter adapter;
    private ListView listView;
    private CapsuleButton cleanButton;
    /**
     * True from startClean until slideNextItem or slideItemRange ends the run. While it is set,
     * startClean returns at once, list touches are consumed and Counter events are dropped.
     */
    private boolean cleaning;
    private View headView;//列表头部view
    private View slidingItemView;//当前正在滑出的列表项
    private TextView countText;
    public static final String AUTO_CLEAN_KEY = "key_auto_clean";
    /**
     * Running total handed to playCleanFinishAnimation. startClean adds the whole adapter count up
     * front and each Counter event adds its own count; nothing in this class resets it.
     */
    private int cleanedCount;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by startClean and set by a runnable posted DELAY_MILLIS after each start;
     * slideNextItem reads it to decide when to stop.
     */
    public boolean delayElapsed;
    public boolean pendingAutoClean = true;//加个标记是为避免onResume时出现因为回到前台而自动的清理

    /**
     * Slides the first data row off to the left over 200 ms. When that ends, it removes adapter
     * entry 0, resets the view and posts itself again, so rows go one by one. It stops, clears
     * cleaning and calls the activity's finish animation when the delay has elapsed, the adapter
     * is empty, or the list holds no child besides the header.
     */
    private void slideNextItem() {
        // A fragment that has left its activity returns here and leaves cleaning as it is.
        if (!isAdded()) return;
        if (delayElapsed || adapter.getCount() == 0 || listView.getChildCount() < 2) {
            cleaning = false;
            if(getActivity() instanceof NotifyCleanDetailActivity) {
                ((NotifyCleanDetailActivity)getActivity()).playCleanFinishAnimation(cleanedCount);
            }
            return;
        }
        // Child 1 is the top data row only while the list sits at its start, which startClean sets
        // up with setSelection(0) and by blocking touches.
        slidingItemView = listView.getChildAt(1);//header看作第0项
        if (slidingItemView == null) return;
        // The row moves by its own width, so a 1080 px row ends at translationX -1080, fully off
        // screen.
        ObjectAnimator translationax = ObjectAnimator.ofFloat(slidingItemView, "translationX", 0, -slidingItemView.getWidth());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(slidingItemView, "alpha", 1, 0);
        translationax.setDuration(200);
        alphaAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationax, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Adapter position 0 matches child 1 because the header is child 0 and is not part
                // of the adapter's data.
                adapter.removeNotification(0);
                // ListView reuses this view for the next row, so the offset and alpha are cleared
                // or that row would show off screen or hidden.
                slidingItemView.setTranslationX(0);
                slidingItemView.setAlpha(1);
                countText.setText(adapter.getCount() + "");
                // Posted rather than called inside the animator callback, so the next row is
                // picked only after this callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        slideNextItem();
                    }
                });
            }
        });
        animatorSet.start();
    }



    /**
     * Builds a new adapter over the manager's current list and shows its size in the header. It
     * needs listView and countText from initViews, and startClean needs the adapter it sets.
     */
    private void loadNotifications() {
        ArrayList<NotificationInfo> notifications = NotificationCleanManager
                .getInstance().getNotifications();
        adapter = new NotificationAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setNotifications(notifications);
        countText.setText(notifications.size() + "");
    }

    /**
     * Slides list children startIndex through endIndex to the left in a cascade: once a row is 30%
     * of the way out, the next one starts, so several rows move at once. When the row at endIndex
     * ends, the whole adapter is cleared and the finish animation is played with 0.
     */
    private void slideItemRange(final int startIndex,
                                final int endIndex) {
        final View itemView = listView.getChildAt(startIndex);
        ObjectAnimator translationax = ObjectAnimator.ofFloat(itemView, "translationX", 0, -itemView.getWidth());
        translationax.setDuration(200);
        translationax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean hasTriggered;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                Log.i("123", "value:" + value);
                int width = -itemView.getWidth();
                Log.i("123", "width:" + width);
                // Value and width are both negative, so the ratio runs from 0 to 1. For a width of
                // 1000, the next row starts at value -300.
                if (value / width >= 0.3 && !hasTriggered) {
                    // hasTriggered belongs to this animator's listener, so each row starts at most
                    // one successor.
                    hasTriggered = true;
                    int nextIndex = startIndex + 1;
                    if (nextIndex <= endIndex) {
                        slideItemRange(nextIndex, endIndex);
                    }
                }
            }
        });
        translationax.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Rows are hidden, not reset; the adapter is cleared only after the last row in
                // the range ends.
                itemView.setVisibility(View.GONE);
                if (startIndex + 1 > endIndex) {
                    cleaning = false;
                    adapter.clearNotifications();
                    if(getActivity() instanceof NotifyCleanDetailActivity) {
                        ((NotifyCleanDetailActivity)getActivity()).playCleanFinishAnimation(0);
                    }
                }
            }
        });
        translationax.start();
    }

    /**
     * Finds the list and the clean button, starts the button's own animation, installs the header
     * holding the count text and runs the header animations. A tap starts a clean and arms the
     * time limit. The delayed runnable is posted even when startClean returns early, and a later
     * start clears its effect.
     */
    private void initViews(LayoutInflater inflater, View rootView) {
        if (inflater == null || rootView == null) {
            return;
        }
        listView = rootView.findViewById(R.id.listNotification);
        cleanButton = rootView.findViewById(R.id.btnNotificationClean);
        cleanButton.getAnimHelper().startAnim();
        cleanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startClean();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayElapsed = true;
                    }
                }, DELAY_MILLIS);
            }
        });
        // Inflated with listView only for its layout params. addHeaderView then makes it child 0,
        // which slideNextItem relies on.
        headView = inflater.inflate(R.layout.notification_clean_head, listView, false);
        countText = headView.findViewById(R.id.tvNotificationCount);
        headView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
        listView.addHeaderView(headView);
        // Reads headView, so it must come after the header is inflated above.
        animateResultContainer();
    }


    /**
     * goClean is stored under AUTO_CLEAN_KEY and read in onResume to start a clean without a tap.
     */
    public static NotifyCleanDetailFragment newInstance(boolean goClean) {
        NotifyCleanDetailFragment fragment = new NotifyCleanDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AUTO_CLEAN_KEY, goClean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 缩小头部的size_container
     */
    private void animateSizeContainer(){
        // Scales the container to half size in both axes over 800 ms. At the end, tvCleanTips is
        // made visible, as initViews already does.
        RelativeLayout dumpCleanIconContainer = headView.findViewById(R.id.size_container);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(dumpCleanIconContainer, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(dumpCleanIconContainer, "scaleY", 1.0f, 0.5f).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(headView != null && headView.findViewById(R.id.tvCleanTips) != null) {
                    headView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Does nothing while a clean runs or when the list is empty. Otherwise it tells the manager a
     * clean is underway and asks the service to update. It then counts every listed notification
     * as cleaned, blocks list touches and scrolls to the top before posting the first slide.
     */
    public void startClean() {
        if (cleaning || adapter.getCount() <= 0) return;
        NotificationCleanManager.getInstance().resetPendingList();
        cleaning = true;
        delayElapsed = false;
        NotificationCleanManager.getInstance().setCleaning(getActivity(), true);
        NotificationCleanService.postUpdateEvent(getActivity());
        // Added up front, so rows left when the time limit stops the animation still count. For
        // example, 12 listed plus 3 from an earlier Counter event reports 15.
        cleanedCount += adapter.getCount();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch while cleaning keeps the user from scrolling the rows that
                // slideNextItem picks by child index.
                return isCleaning() ? true : false;
            }
        });
        listView.setSelection(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                slideNextItem();
            }
        });
    }

    /**
     * Runs the half-scale animation, then measures result_container and animates its height down
     * to 60% of that, for example 200 px to 120 px. It returns early when there is no header or no
     * app context.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateResultContainer() {
        if(headView == null || AppContextHolder.getContext() == null) return;
        animateSizeContainer();
        FrameLayout  mInfoLayout = headView.findViewById(R.id.result_container);
        // Measured by hand before getMeasuredHeight is read, because when this runs from initViews
        // the view has not been laid out yet.
        StorageUtils.measureView(mInfoLayout);
        int orignHeight = mInfoLayout.getMeasuredHeight();
        PropertyAnimationUtils.animateHeight(mInfoLayout, orignHeight, (int) (orignHeight * 0.6));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so Counter events arrive for the whole fragment
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notify_clean_detail, container, false);
        initViews(inflater, root);
        loadNotifications();
        pendingAutoClean = true;//fragment重建时初始状态为待自动清理，onResume中会检查是否应该自动清理
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the button animation that initViews started.
        if(cleanButton != null) {
            cleanButton.getAnimHelper().stopAnim();
        }
    }

    private boolean isCleaning() {
        return cleaning;
    }

    /**
     * Delivered on the main thread. Outside a clean, it reloads the list from the manager, updates
     * the count, adds counter.count to cleanedCount and, if the list is now empty, plays the
     * finish animation. During a clean, the event is dropped and its count is not added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Counter counter) {
        if (cleaning || counter == null) return;
        ArrayList<NotificationInfo> list = NotificationCleanManager.getInstance().getNotifications();
        adapter.setNotifications(list);
        countText.setText(list.size() + "");
        cleanedCount += counter.count;
        if(list.size() <= 0 && getActivity() instanceof NotifyCleanDetailActivity) {
            ((NotifyCleanDetailActivity)getActivity()).playCleanFinishAnimation(cleanedCount);
        }
    }

    /**
     * First handles a row the user tapped: the tip dialog appears once per package, unless the
     * user opted out or the package is special. Then, on the first resume after view creation, it
     * starts an auto clean if the argument asks for one.
     */
    @Override
    public void onResume() {
        super.onResume();
        NotificationInfo lastClickedInfo = adapter.getLastClicked();
        if (lastClickedInfo != null && !CleanPrefs.isNeverShowNotifyDialog()) {
            // Cleared before the checks, so each tap is considered only once.
            adapter.setLastClicked(null);
            Set<String> specialPackages = SettingUtils.getSpecialPackages();
            if (specialPackages != null && specialPackages.contains(lastClickedInfo.pkg)) {//特殊应用不弹出提示框
                // Returning here also skips the auto-clean block below on this resume.
                // pendingAutoClean stays true, so that block runs on a later resume.
                return;
            }
            if (!CleanPrefs.isNotifyDialogShown(lastClickedInfo.pkg)) {
                NotifyTipsDialogFragment.showTips(getActivity(), lastClickedInfo.appName, lastClickedInfo.pkg);
            }
        }
        if(pendingAutoClean) {
            // Cleared first, so that coming back to the foreground later does not start another
            // clean.
            pendingAutoClean = false;
            if (getArguments() != null && getArguments().getBoolean(AUTO_CLEAN_KEY, false)) {
                startClean();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayElapsed = true;
                    }
                }, DELAY_MILLIS);
            }
        }
    }

}
