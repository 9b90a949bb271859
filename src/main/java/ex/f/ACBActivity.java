/*
 * Shows a short auto-clean banner that slides down from the top of the screen, starts a background
 * clean of the current scan result and then closes itself. start checks the condition gate, logs
 * events and launches the page. onInitPage then sets up the handler, the swipe-to-close pane and a
 * layout listener, fills in the size text and runs performClean. Once the banner layout has a
 * height, slideInBanner animates it in and queues a finish message one second later; onDestroy
 * removes that message, the listener and the animator. AutoCleanBannerCondition supplies the
 * display limits and rejects a second show on the same day.
 */
package ex.f;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.AppHolder;
import com.app.core.AppLockSettings;
import com.app.core.CleanScanResult;
import com.app.core.CleanSessionTask;
import com.app.core.SameDayChecker;
import com.app.core.ScanManager;
import com.app.core.SizeFormatter2;
import com.app.core.StatusBarUtils2;
import com.app.core.JunkCleanManager;
import com.app.core.TrashCleaner;
import com.zenretec.library.ui.widget.MySlidingPaneLayout;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.AutoCleanGate;
import com.zenretec.out.util.OConditionHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自动清理 Banner
 */
public class ACBActivity extends BBActivity {

    /**
     * 来源参数
     */
    public static final String EXTRA_FROM = "extra_from";

    /**
     * 通知条滑入动画
     */
    private ObjectAnimator slideAnimator;

    /**
     * 自动清理 layout
     */
    private ViewGroup autoCleanLayout;

    /**
     * 通知条文案
     */
    private TextView titleView;

    /**
     * 通知条 忽略 按钮元素
     */
    private TextView ignoreView;

    /**
     * Read from the launch intent in onInitPage and sent as a column of the show event in
     * onReportShow.
     */
    private String fromSource;
    /**
     * Kept so onDestroy can unregister the same listener instance that registerLayoutListener
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Created first in onInitPage, because slideInBanner posts its delayed finish through it.
     */
    private ActivityHandler handler;

    /**
     * Holds the activity through a weak reference, so a pending finish message does not keep a
     * destroyed activity in memory. A message that arrives after the activity is collected is
     * dropped.
     */
    private static class ActivityHandler extends Handler {
        private static final int MSG_FINISH = 101;
        private WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef != null) {
                Activity activity =  activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        case ACBActivity.ActivityHandler.MSG_FINISH:
                            activity.finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 启动
     */
    public static void start(Context context, String from) {
        // A null context returns before any event is logged or page started.
        if (context == null) {
            return;
        }
        // The "acb" condition gate decides whether the banner may open at all. When it fails, no
        // events are sent.
        if (!OConditionHelper.isConditionEnabled("acb")) {
            return;
        }

        //事件统计
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("open")
                .setType("autocleanbanner")
                .setPageName("newoutpage").build());

        Intent intent = new Intent(context, ACBActivity.class);
        // NEW_TASK lets the page start from a non-Activity context such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM, from);
        startPageDelayed(context, intent, ACBActivity.class);
        //事件统计
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("autoClean")
                .setPageName("Banner")
                .setPosition("condition").build());
    }

    /**
     * Returns without cleaning when there is no clean scan result or it totals zero bytes. The
     * cast further down is only reached after the instanceof check has passed, because cleanGroups
     * stays null otherwise. The groups are copied into a new list for the session task before the
     * result is cleared and rebuilt, and only then is the background clean service started.
     */
    private void performClean() {
        IScanResult scanResult = ScanManager.getScanResult(4);
        List cleanGroups = null;
        long totalSize = 0;
        if (scanResult instanceof CleanScanResult) {
            CleanScanResult result = (CleanScanResult) scanResult;
            cleanGroups = result.getGroupsCopy();
            totalSize = result.getTotalSize();
        }
        if (cleanGroups == null || totalSize == 0) {
            return;
        }
        JunkCleanManager taskManager = JunkCleanManager.getInstance(AppHolder.getContext());
        taskManager.setCallback(new CleanSessionTask(new ArrayList<>(cleanGroups), totalSize));

        TrashCleaner.addCleanSize(this, totalSize);
        AppLockSettings.markAutoCleaned();
        CleanScanResult garbage = (CleanScanResult) scanResult;
        garbage.clearAndRebuild();
        //执行清理
        BackgroundDoSomethingService.startClean(AppHolder.getContext(), "", "");
    }

    @Override
    protected int getLayoutId() {
        // 设置状态栏
        setupWindowFlags();
        // The window flags are set as a side effect whenever the base class asks for the layout
        // id.
        return R.layout.activity_auto_clean_notication;
    }

    @Override
    protected void onReportShow() {
        // Uses the same key that AutoCleanBannerCondition reports as its showed-count key.
        OCondition.incrementDailyCount("key_local_day_display_times_number");

        // The recorded time is what isCustomConditionMeet compares against to block a second show
        // on the same day.
        AutoCleanGate.CleanBannerConfig.recordLocalDisplayTime();

        //事件统计
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("autoClean")
                .setPageName("Banner")
                .setColumn1(fromSource).build());
    }

    @Override
    protected void onInitPage(Bundle bundle) {
        handler = new ActivityHandler(this);

        this.autoCleanLayout = (ViewGroup) findViewSafely(R.id.ll_layout_auto_clean);
        this.titleView = (TextView) findViewSafely(R.id.tv_title);
        this.ignoreView = (TextView) findViewSafely(R.id.tvIgnore);

        // 侧滑关闭
        setupSlidingPane();

        // The listener is registered before the size text is filled, so the slide starts on the
        // first layout pass that gives the banner a height.
        registerLayoutListener();

        //设置垃圾size
        refreshSizeText();

        //开始执行自动清理
        performClean();

        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra(EXTRA_FROM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The listener is removed from the banner's own observer only if both were set up.
        if (autoCleanLayout != null && layoutListener != null) {
            ViewTreeObserver viewTreeObserver = autoCleanLayout.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            }
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    private void registerLayoutListener() {
        if (autoCleanLayout == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = autoCleanLayout.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    slideInBanner();
                }
            };
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Global layout can fire many times. The height check waits for a real measurement, and the
     * null check makes the animation and the finish message happen once. The banner moves from one
     * full height above its place (-height) down to 0 in 300 ms. The finish message fires at 1000
     * ms, after the slide has ended.
     */
    private void slideInBanner() {
        int height = autoCleanLayout.getHeight();
        if (height > 0 && slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(autoCleanLayout, "translationY", -height, 0);
            slideAnimator.setDuration(300);
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimator.start();

            // 1 秒后自动关闭
            handler.sendEmptyMessageDelayed(ActivityHandler.MSG_FINISH, 1000);
        }
    }

    private void refreshSizeText() {
        long garbageSize = 0;
        IScanResult scanResult = ScanManager.getScanResult(4);
        if (scanResult instanceof CleanScanResult) {
            CleanScanResult cleanScanResult = (CleanScanResult) scanResult;
            garbageSize = cleanScanResult.getTotalSize();
        }
        // A zero total, or a missing clean result, is replaced by a random size from
        // randomSizeBytes.
        if (garbageSize == 0) {
            garbageSize = randomSizeBytes();
        }
        titleView.setText(SizeFormatter2.formatSize(garbageSize));
    }

    /**
     * 设置侧滑关闭
     */
    private void setupSlidingPane() {
        // Turns the whole window into a swipeable pane: opening the pane finishes the activity.
        MySlidingPaneLayout slidingPaneLayout = new MySlidingPaneLayout(this);
        // 设置 SlidingPaneLayout 的 overhangSize 为 0
        try {
            Class<?> clazz = SlidingPaneLayout.class;
            Field overhangSizeField = clazz.getDeclaredField("mOverhangSize");
            overhangSizeField.setAccessible(true);
            overhangSizeField.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                finish();
            }
        });
        slidingPaneLayout.setSliderFadeColor(ContextCompat.getColor(this, R.color.transparent_100));
        // The full-size blank view at index 0 is the pane revealed behind the content when it is
        // swiped.
        View floatView = new View(this);
        floatView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPaneLayout.addView(floatView, 0);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The content view must be detached from the decor before it is added to the sliding
        // layout, because a view can have only one parent.
        decor.removeView(decorChild);
        decor.addView(slidingPaneLayout);

        slidingPaneLayout.addView(decorChild, 1);
    }

    /**
     * 设置状态栏
     */
    private void setupWindowFlags() {
        // Draws light status-bar icons over content laid out behind a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtils2.setStatusBarTint(this);
    }

    /**
     * Returns a byte count. number is 10 plus 11 times 0..19, giving 10..219, and the added term
     * is 30 + 71 × 0..99, giving 30..7059. For example, 0 and 0 give (10×1024+30)×1024 =
     * 10,516,480. The maximum is (219×1024+7059)×1024 = 236,866,560, which fits in an int.
     */
    private int randomSizeBytes() {
        Random random = new Random();
        int number = 10 + random.nextInt(20) * 11;
        int fraction = random.nextInt(100);
        return (number * 1024 + (30 + fraction * 71)) * 1024;
    }

    /**
     * Feeds the banner's cloud switch, interval days and daily display limit from
     * CleanBannerConfig into the OCondition checks.
     */
    public static class AutoCleanBannerCondition extends OCondition{
        @Override
        public String getEventType() {
            return "autocleanbanner";
        }

        @Override
        public int getActiveDays() {
            return AutoCleanGate.CleanBannerConfig.getIntervalDays();
        }

        @Override
        public int getMaxTimesInOneDay() {
            return AutoCleanGate.CleanBannerConfig.getDisplayTimesLimit();
        }

        @Override
        public String getShowedCountKey() {
            return "key_local_day_display_times_number";
        }

        @Override
        public boolean isCloudSwitchOpened() {
            return AutoCleanGate.CleanBannerConfig.isCloudSwitchOn();
        }

        @Override
        public boolean isCustomConditionMeet() {
            // Once onReportShow has recorded a display time for today, further shows that day fail
            // and send the "12" fail event.
            if (SameDayChecker.isSameDay(AutoCleanGate.CleanBannerConfig.getLocalDisplayTime())) {
                sendFailEvent("12");
                return false;
            }
            return true;
        }
    }
}
