/*
 * Shows a floating banner at the top of the screen summarising pending notifications. Builder
 * inflates the layout and fills in the count, up to five icons from distinct packages, and the
 * clean and list service intents; build() then creates the window, and create() also shows it.
 * show() adds a FrameLayout holding the banner to the WindowManager and slides it in. It slides
 * out after five seconds, on an upward swipe, on a tap that starts the list service, or after the
 * clean button starts the clean service. The static activeHashes list, locked on the class,
 * records which instances are on screen, so overlapping banners do not remove each other early and
 * system UI flags are restored only when the last one leaves.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.ui.notifyclean.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class NotificationFloatWindow implements View.OnTouchListener {
    /**
     * Matches the five icon views filled in populateView.
     */
    private static final int ICON_MAX_COUNT = 5;
    /**
     * Used both as the banner's bottom margin and as its elevation, after conversion to pixels.
     */
    private static final int ELEVATION_DP = 6;
    private static final int BUFFER_SIZE = 64;
    /**
     * 当前弹出窗口的 hashCode
     */
    private static List<Integer> activeHashes = new ArrayList<>(3);
    /**
     * 当前是否显示
     */
    private boolean isShownFlag;
    private float downX;
    private float downY;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private Builder builder;
    private FrameLayout windowContainer;
    /**
     * Captured in the constructor before show adds the fullscreen flags, and written back on
     * dismiss or when the last banner slides out.
     */
    private int originalSystemUiVisibility;

    private NotificationFloatWindow(Builder builder) {
        this.builder = builder;
        // When the view was not inflated, windowContainer stays null, and show and dismiss both
        // return without doing anything.
        if (builder == null || Builder.getContentView(builder) == null) {
            return;
        }
        Builder.getContentView(builder).setOnTouchListener(this);
        windowContainer = new FrameLayout(builder.context);
        // 获取状态
        originalSystemUiVisibility = Builder.getContentView(builder).getSystemUiVisibility();
        // 初始化动画
        initAnimations();
        // The clean listener is attached only when cleanIntent is set, and build() sets it by
        // calling populateView before this constructor runs.
        Button clean = Builder.getContentView(this.builder).findViewById(R.id.btnClean);
        if (builder.cleanIntent != null) {
            clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks during slide-in, or after slide-out has begun, are ignored because
                    // isShown is false then; a valid click starts the clean service and slides the
                    // banner away.
                    if (getBuilder(NotificationFloatWindow.this).cleanIntent != null && isShown(NotificationFloatWindow.this)) {
                        getWindowContainer(NotificationFloatWindow.this).getContext().startService(getBuilder(NotificationFloatWindow.this).cleanIntent);
                        Builder.getContentView(builder).startAnimation(getSlideOutAnimation(NotificationFloatWindow.this));
                    }
                }
            });
        }
    }

    /**
     * Static accessors through which the anonymous listeners read and change this instance's
     * state.
     */
    static boolean isShown(NotificationFloatWindow floatWindow) {
        return floatWindow.isShownFlag;
    }

    static Builder getBuilder(NotificationFloatWindow floatWindow) {
        return floatWindow.builder;
    }

    static FrameLayout getWindowContainer(NotificationFloatWindow floatWindow) {
        return floatWindow.windowContainer;
    }

    static int getOriginalSystemUiVisibility(NotificationFloatWindow floatWindow) {
        return floatWindow.originalSystemUiVisibility;
    }

    static void setShown(NotificationFloatWindow notifyFloatWindow, boolean shown) {
        notifyFloatWindow.isShownFlag = shown;
    }

    static TranslateAnimation getSlideOutAnimation(NotificationFloatWindow main) {
        return main.slideOutAnimation;
    }

    static void setWindowContainer(NotificationFloatWindow notifyFloatWindow, FrameLayout notifyInfoContainer) {
        notifyFloatWindow.windowContainer = notifyInfoContainer;
    }

    static List getActiveHashes() {
        return activeHashes;
    }

    private void initAnimations() {
        // Drops in from one full own height above its place to its resting position in 400 ms;
        // fillAfter keeps it there when done.
        slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(400);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        slideInAnimation.setFillAfter(true);

        // Reverse movement: from the resting position to one own height above, again over 400 ms,
        // staying off screen after the end.
        slideOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slideOutAnimation.setDuration(400);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        slideOutAnimation.setFillAfter(true);

        slideInAnimation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (NotificationFloatWindow.class) {
                    // When another banner is already registered, this one registers as soon as it
                    // starts moving; the first banner registers only at the end of its slide-in,
                    // below.
                    if (activeHashes.size() > 0) {
                        activeHashes.add(NotificationFloatWindow.this.hashCode());
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (NotificationFloatWindow.class) {
                    if (activeHashes.size() == 0) {
                        activeHashes.add(NotificationFloatWindow.this.hashCode());
                    }
                }
                setShown(NotificationFloatWindow.this, true);
                // Auto-hide after 5000 ms, skipped if the banner was already hidden by a swipe,
                // tap or clean click.
                Builder.getContentView(getBuilder(NotificationFloatWindow.this)).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShown(NotificationFloatWindow.this)) {
                            Builder.getContentView(getBuilder(NotificationFloatWindow.this)).startAnimation(getSlideOutAnimation(NotificationFloatWindow.this));
                        }
                    }
                }, 5000);
            }

        });
        slideOutAnimation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (NotificationFloatWindow.class) {
                    // With two or more banners registered, only the newest may slide out. Example:
                    // list [A, B], A's timer fires, and A's slide-out is cancelled and returns
                    // before clearing isShownFlag, so A stays marked as shown.
                    if (activeHashes.size() > 1) {
                        Integer currentHashCode = activeHashes.get(activeHashes.size() - 1);
                        // 如果结束动画不是上一个消息处理的，那么不处理
                        if (currentHashCode.intValue() != NotificationFloatWindow.this.hashCode()) {
                            animation.cancel();
                            return;
                        }
                    }
                }
                setShown(NotificationFloatWindow.this, false);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 移除view
                Integer currentHashCode ;
                int activeHashesSize = 0;
                synchronized (NotificationFloatWindow.class) {
                    // currentHashCode is an Integer, so remove takes the object overload and drops
                    // the matching value rather than the element at that index.
                    currentHashCode = NotificationFloatWindow.this.hashCode();
                    activeHashes.remove(currentHashCode);
                    activeHashesSize = activeHashes.size();
                }
                final FrameLayout currentNotifyInfoContainer = getWindowContainer(NotificationFloatWindow.this);
                if (currentNotifyInfoContainer != null) {
                    WindowManager windowManager =
                            (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    // 没有其他弹窗时恢复原来的系统 UI 状态
                    if (activeHashesSize == 0) {
                        Builder.getContentView(builder).setSystemUiVisibility(originalSystemUiVisibility);
                    }

                    if (windowManager != null) {
                        // After removal the container is cleared, so a later dismiss returns early
                        // instead of removing the view a second time.
                        windowManager.removeView(currentNotifyInfoContainer);
                        setWindowContainer(NotificationFloatWindow.this, null);
                    }
                }
            }

        });
    }

    /**
     * Sets 5 dp margins on left, right and top, 6 dp at the bottom, a 6 dp elevation and a 4 dp
     * rounded outline.
     */
    private void applyContainerStyle() {
        int hMargin = DisplayUtils.dpToPx(5.0F);
        int vMargin = DisplayUtils.dpToPx((float) ELEVATION_DP);
        // The cast needs the view to hold FrameLayout layout params, which it gets only once show
        // has added it to windowContainer, since it was inflated without a parent.
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) Builder.getContentView(builder).getLayoutParams();
        viewParams.leftMargin = hMargin;
        viewParams.rightMargin = hMargin;
        viewParams.topMargin = hMargin;
        viewParams.bottomMargin = vMargin;
        Builder.getContentView(builder).setLayoutParams(viewParams);
        int elevation = vMargin;
        Builder.getContentView(builder).setElevation(elevation);
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                int r = DisplayUtils.dpToPx(4.0F);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        };
        Builder.getContentView(builder).setOutlineProvider(viewOutlineProvider);
    }

    /**
     * A null context yields null; otherwise the banner is built and show is called at once, which
     * still adds nothing when the overlay checks in show fail.
     */
    public static NotificationFloatWindow create(Context context) {
        if (context == null) {
            return null;
        }
        NotificationFloatWindow notifyFloatWindow = new Builder(context).build();
        notifyFloatWindow.show();
        return notifyFloatWindow;
    }

    /**
     * Removes the banner at once without the slide-out animation; activeHashes and isShownFlag are
     * left as they are.
     */
    public void dismiss() {
        if (windowContainer == null) {
            return;
        }
        FrameLayout currentNotifyInfoContainer = windowContainer;
        WindowManager windowManager =
                (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 恢复原来的系统 UI 状态
        Builder.getContentView(builder).setSystemUiVisibility(originalSystemUiVisibility);

        if (windowManager != null) {
            windowManager.removeView(currentNotifyInfoContainer);
            windowContainer = null;
        }
    }

    public void show() {

        if (Builder.getContentView(builder) == null) {
            return;
        }

        // Proceeds when the overlay permission is granted, or when the permission prompt window is
        // showing, in which case a toast window type is chosen below.
        if (!AccessibilityUtils2.hasOverlayPermission(AppContextHolder.getContext()) && !PermissionPrivacyHelper.isPermissionWindowShowing(AppContextHolder.getContext())) {
            return;
        }

        WindowManager windowManager =
                (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 类型
        if (!AccessibilityUtils2.hasOverlayPermission(AppContextHolder.getContext())) {
            // Without overlay permission a toast window is used. Otherwise the type depends on API
            // level: TYPE_APPLICATION_OVERLAY from O onward, TYPE_PHONE before.
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 位置
        layoutParams.x = 0;
        layoutParams.y = 0;
        // 宽高
        if (windowManager != null) {
            // The window spans the display width and is 75 dp tall, pinned to the top-left corner.
            layoutParams.width = windowManager.getDefaultDisplay().getWidth();
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height = DisplayUtils.dpToPx(75);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Fullscreen and immersive-sticky flags are added on top of the view's current flags,
        // hiding the status bar while the banner is up.
        int visibility = Builder.getContentView(builder).getSystemUiVisibility();
        visibility = visibility |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        Builder.getContentView(builder).setSystemUiVisibility(visibility);
        if (windowManager != null) {
            // Order matters: the container joins the window first, the banner joins the container,
            // the style is applied once the banner has layout params, and only then does slide-in
            // start.
            windowManager.addView(windowContainer, layoutParams);
            windowContainer.addView(Builder.getContentView(builder));
            applyContainerStyle();
            Builder.getContentView(builder).startAnimation(slideInAnimation);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Consuming ACTION_DOWN is what makes the view receive the following move and up
            // events.
            return true;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (isShownFlag) {
                ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
                int touchSlop = configuration.getScaledTouchSlop(); // 认为是无效移动的最小距离
                // 向上滑动
                if (event.getY() <= downY) {
                    if (Math.abs(downX - event.getX()) > touchSlop || Math.abs(downY - event.getY()) > touchSlop) {
                        v.startAnimation(slideOutAnimation);
                        return true;
                    }
                }
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (builder.listIntent != null) {
                if (isShownFlag) {
                    v.getContext().startService(builder.listIntent);
                    v.startAnimation(slideOutAnimation);
                }
            }
            // ACTION_UP is always consumed; the list service starts and the banner leaves only
            // when listIntent exists and the banner is fully shown.
            return true;
        }
        return false;
    }

    /**
     * Empty implementations of all three callbacks, so the listeners above override only the ones
     * they need.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * {@link R.layout#floating_notification}
     */
    public static class Builder {
        public Context context;
        private View contentView;
        public Intent cleanIntent;
        public Intent listIntent;

        public Builder(Context context) {
            this.context = context;
            if (context != null) {
                // With a null context no view is inflated, and the whole window then does nothing.
                contentView = LayoutInflater.from(context).inflate(R.layout.floating_notification, null);
            }
        }

        static View getContentView(Builder builder) {
            return builder.contentView;
        }

        private void populateView() {
            if (context == null || contentView == null) {
                return;
            }
            // The headline uses the raw number of stored notifications, before duplicate packages
            // are removed.
            int notifyCount = NotificationCleanManager.getInstance().getNotifications().size();
            // 设置文字
            String content = AppContextHolder.getContext().getString(R.string.notification_clean_count, notifyCount);
            TextView tvNotifyDesc = contentView.findViewById(R.id.tvCleanCount);
            tvNotifyDesc.setText(Html.fromHtml(content));

            List<NotificationInfo> filteredNotifications = new ArrayList<>();
            boolean isInSet;
            for (int i = 0; i < notifyCount; i++) {
                NotificationInfo notificationInfo = NotificationCleanManager.getInstance().getNotifications().get(i);
                if (notificationInfo == null) {
                    continue;
                }
                // 去重
                String pkg = notificationInfo.pkg;
                // Keeps the first notification of each package; entries with an empty or null
                // package are never kept. Example: packages a, b, a and empty give a filtered list
                // of a and b.
                isInSet = !TextUtils.isEmpty(pkg);
                for (int j = 0; isInSet && j < filteredNotifications.size(); j++) {
                    NotificationInfo kept = filteredNotifications.get(j);
                    if (kept == null) {
                        continue;
                    }
                    if (pkg.equals(kept.pkg)) {
                        isInSet = false;
                        break;
                    }
                }
                if (isInSet) {
                    filteredNotifications.add(notificationInfo);
                }
            }

            notifyCount = filteredNotifications.size(); // 过滤后的数量
            View notifyDescTv = contentView.findViewById(R.id.tvNotifyDesc);
            // With more than five distinct packages, only five icons are shown and tvNotifyDesc
            // becomes visible; otherwise it is hidden.
            if (notifyCount > ICON_MAX_COUNT) {
                notifyCount = ICON_MAX_COUNT; // 显示icon数量
                notifyDescTv.setVisibility(View.VISIBLE);
            } else {
                notifyDescTv.setVisibility(View.GONE);
            }
            // 设置通知的图标
            int[] icons = new int[]{R.id.ivIcon1, R.id.ivIcon2, R.id.ivIcon3, R.id.ivIcon4, R.id.ivIcon5};
            // All five slots start hidden; a filtered entry without an icon leaves its slot
            // hidden, so a gap can appear between shown icons.
            contentView.findViewById(icons[0]).setVisibility(View.GONE);
            contentView.findViewById(icons[1]).setVisibility(View.GONE);
            contentView.findViewById(icons[2]).setVisibility(View.GONE);
            contentView.findViewById(icons[3]).setVisibility(View.GONE);
            contentView.findViewById(icons[4]).setVisibility(View.GONE);
            for (int i = 0; i < notifyCount; i++) {
                NotificationInfo notificationInfo = filteredNotifications.get(i);
                if (notificationInfo == null) {
                    continue;
                }
                Bitmap icon = notificationInfo.icon;
                if (icon != null) {
                    ImageView imageView = contentView.findViewById(icons[i]);
                    if (imageView != null) {
                        imageView.setImageBitmap(icon);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Both intents target NotificationCleanService and differ only by action; the clean
            // button sends the first and a tap sends the second.
            cleanIntent = new Intent(context, NotificationCleanService.class);
            cleanIntent.setAction("action.2345.notification_clean");

            listIntent = new Intent(context, NotificationCleanService.class);
            listIntent.setAction("action.2345.notification_list");

        }

        public NotificationFloatWindow build() {
            // populateView runs before the constructor because the constructor reads cleanIntent
            // to decide whether to wire the clean button.
            populateView();
            NotificationFloatWindow notifyFloatWindow = new NotificationFloatWindow(this);

            return notifyFloatWindow;
        }
    }
}
