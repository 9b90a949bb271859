/*
 * Runs a timed on-screen pass over a chosen set of installed user apps. It shows each app's icon
 * and a running count, then opens LagClearOverActivity with the number shown. onCreate builds the
 * handler, and onCreateView binds the views, loads the list and posts the first step. From there,
 * animator end listeners either start the next animation or send a message to LagOptimizeHandler,
 * whose handleMessage calls showStep or advanceStep. The fragment and handler share the apps list,
 * the single animatorSet that every step cancels and replaces, and the handler's index, which
 * finishOptimize reads as the count.
 */
package com.zenretec.ui.lag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.AppIconLoader;
import com.app.core.BackgroundExecutor;
import com.app.core.ImageLoadHelper;
import com.app.core.InstalledAppCache;
import com.app.core.InstalledAppHolder;
import com.app.core.InstalledAppManager;
import com.app.core.NetworkUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在优化的页面
 */
public class LagOptimizeFragment extends BaseFragment {
    /**
     * Message code for the pause after an app has settled at full size; advanceStep either grows
     * the icon again for the same index or finishes.
     */
    private static final int MSG_ADVANCE_STEP = 1;
    /**
     * Message code that shows the app at arg1; sent with 0 by scheduleNextApp to start and with
     * index + 1 after each shrink.
     */
    private static final int MSG_SHOW_STEP = 2;
    /**
     * Apps to display in order; filled by loadCandidateApps and read for the total, each step's
     * icon, the background thresholds and the finishing count.
     */
    private final ArrayList<InstalledAppHolder> apps = new ArrayList<>();
    private View background;
    private TextView currentText;
    private TextView totalText;
    private ImageView appIcon;
    private TextView stopButton;
    /**
     * Created in onCreate, before onCreateView starts the scan, so scheduleNextApp and the end
     * listeners find it set.
     */
    private LagOptimizeHandler handler;
    /**
     * Posted on the icon view to start the first step; removed and cleared in onDestroy.
     */
    private Runnable scanRunnable;
    /**
     * The one current animation; every step cancels the previous set before starting its own, so
     * only one scale animation acts on the views at a time.
     */
    private AnimatorSet animatorSet;
    private LottieAnimationView lottieView;
    // transition state
    private boolean firstTransitionPending = true;
    /**
     * Each flag is cleared when its transition starts in updateBackground and is never set back,
     * so each transition runs at most once per fragment instance.
     */
    private boolean secondTransitionPending = true;
    /**
     * Static accessors like this one are what the anonymous animator listeners call to reach the
     * fragment's views, handler and animation steps.
     */
    static TextView getCurrentText(LagOptimizeFragment fragment) {
        return fragment.currentText;
    }

    static LagOptimizeHandler getHandler(LagOptimizeFragment fragment) {
        return fragment.handler;
    }

    /**
     * Fills apps with user apps whose package is on a fixed list of seventeen names, then sizes it
     * to a random target by topping up from the other apps or truncating. Returns without touching
     * the list if the cache or its map is missing.
     */
    private void loadCandidateApps() {
        InstalledAppCache manager = InstalledAppManager.getInstance().getManager();
        if (manager == null) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> userAppsHashMap = manager.getUserApps();
        if (userAppsHashMap == null || userAppsHashMap.values() == null) {
            return;
        }
        this.apps.clear();
        Collection<InstalledApp> values = userAppsHashMap.values();
        // Pool of non-null user apps not on the fixed list, used only to top the list up to the
        // target.
        ArrayList arrayList = new ArrayList();
        for (InstalledApp installedApp : values) {
            if (installedApp == null) {
                continue;
            } else {
                // Insertion order follows the map's iteration order, which ConcurrentHashMap does
                // not define, so which fixed-list apps survive truncation can vary.
                if (!"com.tencent.mm".equals(installedApp.packageName) && !"com.ss.android.ugc.aweme".equals(installedApp.packageName) && !"com.taobao.taobao".equals(installedApp.packageName) && !"com.xunmeng.pinduoduo".equals(installedApp.packageName) && !"com.autonavi.minimap".equals(installedApp.packageName) && !"com.baidu.BaiduMap".equals(installedApp.packageName) && !"com.baidu.searchbox".equals(installedApp.packageName) && !"com.kugou.android".equals(installedApp.packageName) && !"com.tencent.qqmusic".equals(installedApp.packageName) && !"com.jingdong.app.mall".equals(installedApp.packageName) && !"com.youku.phone".equals(installedApp.packageName) && !"com.qiyi.video".equals(installedApp.packageName) && !"com.tencent.qqlive".equals(installedApp.packageName) && !"com.smile.gifmaker".equals(installedApp.packageName) && !"com.xingin.xhs".equals(installedApp.packageName) && !"ctrip.android.view".equals(installedApp.packageName) && !"com.yipiao".equals(installedApp.packageName)) {
                    arrayList.add(installedApp);
                } else {
                    InstalledAppHolder installedAppHolder = new InstalledAppHolder();
                    installedAppHolder.app = installedApp;
                    this.apps.add(installedAppHolder);
                }
            }
        }
        int arrayListLength = this.apps.size();
        // Target between 10 and 14: Math.random() is in [0, 1), so random * 5 + 10 is in [10, 15)
        // and the cast truncates. It is stored before sizing, and finishOptimize reads it back
        // when there is no handler.
        int randomApp = (int) (Math.random() * (double) 5 + (double) 10);
        NetworkUtils.setLastLagApp(randomApp);
        // Example: 3 fixed-list apps and a target of 12 gives missingCount 9. With a pool of 40,
        // nine indices are drawn. With a pool of 5, all five are added and the list ends at 8,
        // below the target.
        if (randomApp > arrayListLength) {
            int missingCount = randomApp - arrayListLength;
            int poolSize = arrayList.size();
            if (poolSize != 0 && missingCount > 0) {
                int[] randomIndices = pickRandomIndices(missingCount, poolSize);
                int indicesLength = randomIndices.length;
                for (int arrayIndex = 0; arrayIndex < indicesLength; ++arrayIndex) {
                    int randomIndex = randomIndices[arrayIndex];
                    // Negative values are slots pickRandomIndices left at -1; they are skipped, so
                    // fewer than missingCount apps may be added.
                    if (randomIndex >= poolSize || randomIndex < 0) {
                        continue;
                    }
                    InstalledApp pickedApp = (InstalledApp) arrayList.get(randomIndex);
                    if (pickedApp == null) {
                        continue;
                    }
                    InstalledAppHolder pickedHolder = new InstalledAppHolder();
                    pickedHolder.app = pickedApp;
                    this.apps.add(pickedHolder);
                }
            }
        } else if (randomApp < arrayListLength) {
            ArrayList keptApps = new ArrayList();
            for (int keptIndex = 0; keptIndex < randomApp; ++keptIndex) {
                keptApps.add(this.apps.get(keptIndex));
            }
            this.apps.clear();
            this.apps.addAll(keptApps);
        }
    }

    static void shrinkIcon(LagOptimizeFragment fragment, int index) {
        fragment.animateIconShrink(index);
    }

    static ImageView getAppIcon(LagOptimizeFragment fragment) {
        return fragment.appIcon;
    }

    static void restoreIcon(LagOptimizeFragment fragment, int index) {
        fragment.animateIconRestore(index);
    }

    public static Fragment newInstance(){
       return new LagOptimizeFragment();
    }

    /**
     * Returns up to picks distinct indices in [0, poolSize). When the pool is no larger than
     * picks, it returns every index in order instead of drawing.
     */
    private int[] pickRandomIndices(int picks, int poolSize) {
        if (poolSize <= picks) {
            int[] allPositives = new int[poolSize];

            for (int i = 0; i < poolSize; ++i) {
                allPositives[i] = i;
            }

            return allPositives;
        } else {
            int[] randomIndices = new int[picks];
            Arrays.fill(randomIndices, -1);
            int highestPossibleIndex = poolSize - 1;
            int minPickedIndex = 0;
            int maxPickedIndex = highestPossibleIndex;

            // Example: poolSize 10, picks 3, candidates 4, 4, 7. The first 4 is stored; the second
            // is a duplicate, so 3 is stored and min becomes 3; then 7 is stored, giving [4, 3,
            // 7].
            for (int pickNum = 0; pickNum < picks; ++pickNum) {
                int candidate = (int) (Math.random() * (double) poolSize);
                if (pickNum == 0) {
                    // Min and max cover every candidate drawn and every fallback stored. min - 1
                    // is therefore below all stored indices and max + 1 above them, so a fallback
                    // never repeats one.
                    minPickedIndex = candidate;
                    maxPickedIndex = candidate;
                } else {
                    minPickedIndex = Math.min(candidate, minPickedIndex);
                    maxPickedIndex = Math.max(candidate, maxPickedIndex);
                }

                boolean found = false;

                // Scans every slot; unused slots hold -1, which no candidate can equal.
                for (int j = 0; j < picks; ++j) {
                    if (randomIndices[j] == candidate) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    randomIndices[pickNum] = candidate;
                } else {
                    // duplicate: take the index below the lowest pick, else the one above the highest
                    if (minPickedIndex - 1 >= 0) {
                        --minPickedIndex;
                        randomIndices[pickNum] = minPickedIndex;
                    } else if (maxPickedIndex + 1 < poolSize) {
                        randomIndices[pickNum] = maxPickedIndex + 1;
                        maxPickedIndex = maxPickedIndex + 1;
                    }
                }
            }

            return randomIndices;
        }
    }

    private void initScanRunnable() {
        if (scanRunnable == null) {
            // Kept in a field so onDestroy can remove the same instance from the icon view's
            // queue.
            this.scanRunnable = () -> this.scheduleNextApp();
        }

    }

    private void beginScan() {
        this.initScanRunnable();
       // When InstalledAppManager reports loaded, candidates are read here on the calling thread.
       // Otherwise restartScan is handed to BackgroundExecutor.runOnBackground.
       if (InstalledAppManager.getInstance().isLoaded()) {
            this.loadCandidateApps();
           this.appIcon.post(this.scanRunnable);
        } else {
            BackgroundExecutor.runOnBackground(() -> this.restartScan());
        }

    }

    private void initHandler() {
        this.handler = new LagOptimizeHandler(this);
    }

    private void bindViews(View root) {
        this.lottieView = root.findViewById(R.id.lottie_lag);
        this.stopButton = root.findViewById(R.id.btn_stop);
        this.appIcon = root.findViewById(R.id.iv_lag_app);
        this.totalText = root.findViewById(R.id.tv_total);
        this.currentText = root.findViewById(R.id.tv_current);
        this.background = root.findViewById(R.id.rl_bg);
        // The stop button ends the pass early with the count reached so far.
        this.stopButton.setOnClickListener((view) -> this.onStopClicked(view));
    }

    private void restartScan() {
        this.loadCandidateApps();
        // View.post runs scanRunnable on the UI thread, where the handler's messages and the
        // animations act on the views.
        this.appIcon.post(this.scanRunnable);
    }

    @SuppressLint("SetTextI18n")
    private void showTotal() {
        if (this.lottieView != null) {
            this.lottieView.playAnimation();
        }

        if (this.totalText != null) {
            // Written once, at index 0, as for example "/12"; it sits beside currentText, which
            // showAppAt sets to index + 1.
            this.totalText.setText("/" + this.apps.size());
        }

    }

    private void scheduleNextApp() {
        // Skips the start if the fragment was detached before the post ran.
        if (!this.isAdded()) {
            return;
        }

        if (this.handler != null) {
            Message msg = new Message();
            msg.what = MSG_SHOW_STEP;
            // Starts the chain at index 0, 100 ms after the post runs; handleMessage stores this
            // arg1 as the handler's index.
            msg.arg1 = 0;
            this.handler.sendMessageDelayed(msg, 100L);
        }

    }

    private void onStopClicked(View view) {
        this.finishOptimize();
        // The event is sent after finishOptimize has already started the result activity and
        // finished the host.
        StatisticSpec.sendNewEvent((new StatisticEvent.Builder()).setActionId("cancel").setType("slowOptimize").setPageName("button").build());
    }

    /**
     * The apps shown so far, up to the handler's latest index, are passed on as the app count. The
     * stored lag-app value is used only when no handler exists, and it is overwritten with the
     * count sent.
     */
    private void finishOptimize() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }

        Activity activity = this.getActivity();
        if (activity != null) {
            int appNum;
            if (this.handler != null) {
                // Example: stopping while index 4 is shown sends 5. Reaching the end,
                // advanceStep's finishing call has arg1 = size - 1, so the count equals the list
                // size.
                appNum = this.apps.isEmpty() ? 0 : this.handler.getIndex() + 1;
            } else {
                appNum = NetworkUtils.getLastLagApp();
            }

            Intent intent = new Intent(activity, LagClearOverActivity.class);
            intent.putExtra("extra_app_count", appNum);
            NetworkUtils.setLastLagApp(appNum);
            activity.startActivity(intent);
            // Finishing the host activity closes this screen once the result screen has been
            // started.
            activity.finish();
        }

    }

    /**
     * First half of an app's cycle: icon and number scale from 0 to 1.1 in 200 ms, then
     * animateIconRestore runs for the same index. Indices outside the list do nothing.
     */
    private void showAppAt(int index) {
        // An empty list goes straight to the result screen with a count of 0.
        if (this.apps.isEmpty()) {
            this.finishOptimize();
            return;
        }
        if (index >= 0 && index < this.apps.size()) {
            InstalledAppHolder appHolder = this.apps.get(index);
            if (appHolder == null || appHolder.app == null) {
                this.showStep(index);
                return;
            }

            if (this.appIcon != null && this.currentText != null) {
                // 创建一个从0到1.1的缩放值
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f);

                // 使用这些PropertyValuesHolder创建ObjectAnimator
                ObjectAnimator animatorIcon = ObjectAnimator.ofPropertyValuesHolder(appIcon, pvhX, pvhY);
                // Both animators share the same value holders and play together, so icon and
                // number scale in step.
                ObjectAnimator animatorText = ObjectAnimator.ofPropertyValuesHolder(currentText, pvhX, pvhY);

                animatorIcon.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        LagOptimizeFragment.restoreIcon(LagOptimizeFragment.this, index);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Icon and number change at animation start, while the scale is 0, so the
                        // switch happens out of sight.
                        ImageLoadHelper.loadDrawableRounded(LagOptimizeFragment.this.getActivity(), LagOptimizeFragment.getAppIcon(LagOptimizeFragment.this), AppIconLoader.getPackageIcon(appHolder.app.packageName, R.drawable.ic_normal), 4.0F);
                        if (getCurrentText(LagOptimizeFragment.this) != null) {
                            getCurrentText(LagOptimizeFragment.this).setText("" + (index + 1));
                        }

                    }
                });
                if (this.animatorSet != null) {
                    this.animatorSet.cancel();
                }

                this.animatorSet = new AnimatorSet();
                // The set's 200 ms duration overrides the durations of both child animators.
                this.animatorSet.setDuration(200L);
                this.animatorSet.play(animatorIcon).with(animatorText);
                this.animatorSet.start();
            }
        }

    }

    /**
     * This ends one app's cycle. When the shrink finishes, it sends MSG_SHOW_STEP with
     * index + 1, so the next app is shown.
     */
    private void animateIconShrink(int index){
        if (this.appIcon != null && this.currentText != null) {
            // 创建一个从1.1到0的缩放值
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 0f);
            Animator animatorIcon = ObjectAnimator.ofPropertyValuesHolder(this.appIcon, pvhX, pvhY);
            ObjectAnimator animatorText = ObjectAnimator.ofPropertyValuesHolder(this.currentText, pvhX, pvhY);
            // Computed here so the end listener sends the following app's index.
            int nextIndex = index + 1;

            animatorIcon.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (LagOptimizeFragment.getHandler(LagOptimizeFragment.this) != null) {
                        Message message = new Message();
                        message.what = MSG_SHOW_STEP;
                        message.arg1 = nextIndex;
                        LagOptimizeFragment.getHandler(LagOptimizeFragment.this).sendMessage(message);
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            if (this.animatorSet != null) {
                this.animatorSet.cancel();
            }

            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(200L);
            this.animatorSet.play(animatorIcon).with(animatorText);
            this.animatorSet.start();
        }
    }

    /**
     * Second half of an app's cycle, called only from advanceStep: scales from 1.0 to 1.1 in 200
     * ms, then animateIconShrink runs for the same index.
     */
    private void animateIconGrow(int nextIndex) {
        if (this.appIcon != null && this.currentText != null) {
            // 创建一个从1到1.1的缩放值
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f);
            Animator animatorIcon = ObjectAnimator.ofPropertyValuesHolder(this.appIcon, pvhX, pvhY);
            ObjectAnimator animatorText = ObjectAnimator.ofPropertyValuesHolder(this.currentText, pvhX, pvhY);

            animatorIcon.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LagOptimizeFragment.shrinkIcon(LagOptimizeFragment.this, nextIndex);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            if (this.animatorSet != null) {
                this.animatorSet.cancel();
            }

            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(200L);
            this.animatorSet.play(animatorIcon).with(animatorText);
            this.animatorSet.start();
        }
    }

    /**
     * When the restore finishes, it sends MSG_ADVANCE_STEP for the same index after 200
     * ms. That pause is when the icon rests at full size.
     */
    private void animateIconRestore(int nextIndex) {
        if (this.appIcon != null && this.currentText != null) {
            // 创建一个从1.1到1的缩放值
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f);
            Animator animatorIcon = ObjectAnimator.ofPropertyValuesHolder(appIcon, pvhX, pvhY);
            ObjectAnimator animatorText = ObjectAnimator.ofPropertyValuesHolder(currentText, pvhX, pvhY);

            animatorIcon.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (LagOptimizeFragment.getHandler(LagOptimizeFragment.this) != null) {
                        Message message = new Message();
                        message.what = MSG_ADVANCE_STEP;
                        message.arg1 = nextIndex;
                        LagOptimizeFragment.getHandler(LagOptimizeFragment.this).sendMessageDelayed(message, 200L);
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });

            if (this.animatorSet != null) {
                this.animatorSet.cancel();
            }

            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(200L);
            this.animatorSet.play(animatorIcon).with(animatorText);
            this.animatorSet.start();
        }
    }

    /**
     * Switches the background as the index passes a third and two thirds of the list. With 12
     * apps, index 4 starts the red-to-orange transition and index 8 the orange-to-blue one. With 7
     * apps, integer division puts the thresholds at 2 and 4.
     */
    private void updateBackground(int index) {
        // update background color based on progress segments
        int total = this.apps.size();
        // Lists of three or fewer set the blue gradient on every call; a transition below can
        // still replace it in the same call, since total / 3 is then 0 or 1.
        if (total <= 3) {
            // small count -> blue
            this.background.setBackgroundResource(R.drawable.bg_clean_home_gradient_blue);
        }

        if (index >= total / 3 && firstTransitionPending) {
            // transition red -> orange at 1/3
            firstTransitionPending = false;
            background.setBackgroundResource(R.drawable.bg_cpu_cool_head_red_to_orange);
            // The cast requires the resource to inflate as a TransitionDrawable;
            // startTransition(200) fades its first layer into its second over 200 ms.
            TransitionDrawable dr = (TransitionDrawable) background.getBackground();
            dr.startTransition(200);
        } else if (index >= total * 2 / 3 && secondTransitionPending) {
            // transition orange -> blue at 2/3
            secondTransitionPending = false;
            background.setBackgroundResource(R.drawable.bg_cpu_cool_head_orange_to_blue);
            TransitionDrawable dr = (TransitionDrawable) background.getBackground();
            dr.startTransition(200);
        }
    }

    /**
     * Runs after an app has rested at full size. With 12 apps, index 10 grows and shrinks into 11,
     * and index 11 opens the result screen, since it is size - 1.
     */
    public void advanceStep(int nextIndex) {
        if (this.handler == null) {
            return;
        }
        if (this.apps.size() == 0) {
            finishOptimize();
            return;
        }
        if (nextIndex >= this.apps.size() - 1) {
            finishOptimize();
            return;
        }
        this.animateIconGrow(nextIndex);
    }

    public void showStep(int index) {
        if (!isAdded()) {
            return;
        }

        // The lottie animation and the total text are started only with the first app.
        if (index == 0) {
            this.showTotal();
        }

        this.showAppAt(index);
        this.updateBackground(index);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView, whose beginScan leads to scheduleNextApp
        // sending through it.
        this.initHandler();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lag_optiomize, container, false);
        this.bindViews(root);
        // Runs after bindViews because it posts on appIcon and later steps use the bound views.
        this.beginScan();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the first-step runnable if it has not run yet, and both message codes, so no
        // queued step reaches the destroyed fragment.
        if (this.appIcon != null && this.scanRunnable != null) {
            this.appIcon.removeCallbacks(this.scanRunnable);
            this.scanRunnable = null;
        }

        if (this.handler != null) {
            this.handler.removeMessages(MSG_SHOW_STEP);
            this.handler.removeMessages(MSG_ADVANCE_STEP);
        }

        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }

    }

    /**
     * Dispatches step messages on the looper of the thread that created it, here the thread
     * running onCreate, and records the last index received.
     */
    public static class LagOptimizeHandler extends Handler {
        /**
         * Weak so queued messages do not keep a destroyed fragment reachable; messages are dropped
         * once it is collected or no longer added.
         */
        private WeakReference<LagOptimizeFragment> fragmentRef;
        private int index = 0;

        public LagOptimizeHandler(LagOptimizeFragment fragment) {
            if (fragment != null) {
                this.fragmentRef = new WeakReference<>(fragment);
            }

        }

        public int getIndex() {
            return this.index;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (message != null && this.fragmentRef != null && this.fragmentRef.get() != null) {
                LagOptimizeFragment fragment = (LagOptimizeFragment) this.fragmentRef.get();
                if (!fragment.isAdded()) {
                    return;
                }

                // Stored before dispatch, so getIndex reports the step being handled, which
                // finishOptimize turns into the shown count.
                this.index = message.arg1;
                switch(message.what) {
                    case MSG_ADVANCE_STEP:
                        fragment.advanceStep(this.index);
                        break;
                    case MSG_SHOW_STEP:
                        fragment.showStep(this.index);
                }
            }

        }
    }

}
