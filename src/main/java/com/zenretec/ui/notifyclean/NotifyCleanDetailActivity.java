/*
 * Runs the notification-clean screen from scan to result. onCreate closes the screen when
 * notification cleaning is unsupported; otherwise it builds views and reads the entrance type. A
 * normal entrance shows a one-second spinner; both entrances then reach showDetailFragment, which
 * either hosts the detail fragment or, with nothing to clean, runs a chain of animations. The
 * chain goes showCleanFinishAnimation, playCleanFinishAnimation, showCleanResult,
 * showOverFragment, each starting the next from an animation end callback. EventBus events and
 * onResume send the user to the guide screen and close this one once the feature or listener
 * access is off.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.app.core.AppUtils;
import com.app.core.CleanPrefs;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.NotificationCleanManager;
import com.app.core.NotificationStateEvent;
import com.app.core.SelectableItem;
import com.app.core.StatusBarUtils2;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.settings.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Listens for clicks on the back button and subscribes to EventBus in onCreate until onDestroy, so
 * every view field below is filled by initViews before any other method uses it.
 */
public class NotifyCleanDetailActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Entrance values stored under KEY_ENTRANCE_TYPE; any value other than ENTRANCE_AUTO_CLEAN
     * takes the scanning path in handleIntent.
     */
    public static final int ENTRANCE_NORMAL = 0;
    public static final int ENTRANCE_AUTO_CLEAN = 1;

    public static final String KEY_ENTRANCE_TYPE = "key_entrance_type";

    /**
     * Tag used both to add the result fragment and to find an earlier one, so a repeated
     * showOverFragment call removes the old instance instead of stacking a second one.
     */
    private static final String FRAGMENT_TAG_INFO_STREAM ="NotifyCleanInfoStreamListFragment";

    /**
     * How long startScanning keeps the spinner up before it checks for notifications.
     */
    private static final int DELAY_MS =1000;
    private TextView titleText;
    private TextView rightText;
    private TextView descText;
    private View notificationContainer;
    private View cleanResultContainer;
    private View cleanFinishContainer;
    private View infoStreamContainer;
    private View cleanFinishView;
    private View cleanResultView;
    private TextView tipsText;
    private TextView cleanDescText;
    private View scanningItem;
    private View scanningDivider;
    private ImageView doneIcon;
    private View animView;
    /**
     * Set from SelectableItem events carrying the "notificationClean" label.
     */
    private boolean notificationCleanFlag;

    /**
     * Opens the screen on the scanning path, with auto-clean off.
     */
    public static void start(Context context) {
        start(context, ENTRANCE_NORMAL, false);
    }

    /**
     * This turns the feature off, stops the service and sends the user to the guide.
     * setSkipExitAnimation(true) is applied before finish.
     */
    private void exitAndDisable() {
        NotificationCleanManager.getInstance().updateCleanState(this, false);
        NotificationCleanService.stop(this);
        NotificationGuideActivity.start(this);
        setSkipExitAnimation(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class flags must be set before super.onCreate so the base activity's own
        // status bar handling is turned off; setupStatusBar does it here instead.
        immersiveEnabled = false;
        statusBarTintEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_detail);
        // With no support, the activity closes before registering for events or touching any view.
        if (!NotificationCleanManager.isSupported()) {
            setSkipExitAnimation(true);
            finish();
            return;
        }
        registerEventBus();
        initViews();
        // Must run after initViews, because it resizes animView, which initViews looks up.
        setupStatusBar();
        handleIntent();

    }

    private void initViews() {

        titleText = findViewById(R.id.junk_title_txt);
        titleText.setText(R.string.notify_manager);

        findViewById(R.id.prl_back).setOnClickListener(this);
        findViewById(R.id.prl_setting).setVisibility(View.GONE);
        findViewById(R.id.title_container).setBackgroundResource(R.color.clean_bg_green);
        rightText = findViewById(R.id.junk_right_txt);
        notificationContainer = findViewById(R.id.fl_notification);
        cleanResultContainer = findViewById(R.id.fl_clean_result);
        cleanFinishContainer = findViewById(R.id.fl_clean_finish);
        cleanFinishView = findViewById(R.id.clean_finish);
        cleanResultView = findViewById(R.id.clean_result);
        descText = findViewById(R.id.tv_clean_desc);
        infoStreamContainer = findViewById(R.id.fl_infostream);
        tipsText = findViewById(R.id.tvCleanTips);
        cleanDescText = findViewById(R.id.clean_desc);
        scanningItem = findViewById(R.id.rl_scanning_item);
        scanningDivider = findViewById(R.id.scanning_item_divider);
        animView = findViewById(R.id.view_anim);

        // Sizes the result panel from screen width, e.g. a 1080 px wide screen gives (int)(1080 *
        // 0.344) = 371 px tall; playCleanFinishAnimation shrinks to the same height.
        ViewGroup.LayoutParams params = cleanResultView.getLayoutParams();
        if (params != null) {
            params.height = (int) (DeviceInfo3.getScreenWidth() * 0.344f);
            cleanResultView.setLayoutParams(params);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // A missing intent or extra falls back to the normal entrance.
        int entranceType = intent != null ? intent.getIntExtra(KEY_ENTRANCE_TYPE, ENTRANCE_NORMAL) : ENTRANCE_NORMAL;
        if (NotificationCleanManager.isSupported()) {
            NotificationCleanService.postRefreshEvent();
        }
        if (entranceType == ENTRANCE_AUTO_CLEAN) {
            // Only the auto-clean entrance reads "key_auto_clean"; the scanning path always passes
            // false.
            showDetailFragment(getIntent() != null && getIntent().getBooleanExtra("key_auto_clean", false));
        } else {
            startScanning();
        }
    }

    private void setupStatusBar() {
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        // The mask view is stretched to exactly the status bar height, and animView grows by it,
        // e.g. 200 px plus a 72 px status bar gives 272 px, so content under the now transparent
        // bar stays in place.
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        View titleBar = findViewById(R.id.view_mask);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp.height = statusBarHeight;
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = animView.getLayoutParams();
        lp2.height += statusBarHeight;
        animView.setLayoutParams(lp2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Picks between the detail list and the finish animation by whether the manager currently
     * holds any notification; an empty list marks the clean state true and goes straight to the
     * finish animation with size 0.
     */
    private void showDetailFragment(boolean isAutoClean) {
        // Guards the delayed call from startScanning, which can fire after the activity has begun
        // finishing.
        if (ActivityUtils3.isFinishingOrDestroyed(this)) {
            return;
        }
        if (NotificationCleanManager.getInstance().getNotifications().size() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                NotifyCleanDetailFragment fragment = NotifyCleanDetailFragment.newInstance(isAutoClean);
                // commitAllowingStateLoss avoids the exception a plain commit throws if the state
                // was already saved by the time the delayed scan ends.
                fragmentManager.beginTransaction().replace(R.id.fl_notification, fragment, "NotifyCleanDetailFragment").commitAllowingStateLoss();
            }
        } else {
            NotificationCleanManager.getInstance().updateCleanState(this, true);
            showCleanFinishAnimation();
        }
    }

    /**
     * Shrinks size_container to half width and half height together over 800 ms, then reveals the
     * tips text inside the finish view.
     */
    private void animateScaleDown() {
        RelativeLayout cleanContainer = findViewById(R.id.size_container);
        final Animator transAnimator = ObjectAnimator.ofFloat(cleanContainer, "scaleX", 1.0f, 0.5f).setDuration(800);
        final Animator scaleAnimator = ObjectAnimator.ofFloat(cleanContainer, "scaleY", 1.0f, 0.5f).setDuration(800);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transAnimator).with(scaleAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cleanFinishView != null && cleanFinishView.findViewById(R.id.tvCleanTips) != null) {
                    cleanFinishView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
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
     * Swaps the finish panel for the result panel, fills the description, plays the done-icon
     * animation and, when it ends, loads the result fragment.
     */
    private void showCleanResult(final long cleanSize) {
        if (isFinishing()) {
            return;
        }
        // The tip link only appears when cleaning is supported and the service reports
        // cleanSuppressed.
        boolean isSmartClean = NotificationCleanManager.isSupported() && NotificationCleanService.cleanSuppressed;
        cleanResultContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);
        cleanFinishContainer.setVisibility(View.GONE);
        showNoticeTip(isSmartClean);
        // Sizes of zero or below show the no-cache text; positive sizes are formatted into an HTML
        // string.
        if (cleanSize > 0) {
            try {
                if (descText != null) {
                    descText.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, cleanSize)));
                }
            } catch (Exception e) {
            }
        } else {
            if (descText != null) {
                descText.setText(R.string.notification_clean_no_cache);
            }
        }

        doneIcon = cleanResultView.findViewById(R.id.iv_done);
        final  View processCleanOverContainer = cleanResultView.findViewById(R.id.rl_clean_over);

        // scaleX runs 0 to 1 and back to 0 with the reversed icon, then scanAnimator grows the
        // normal icon from 0 to 1; each start listener swaps the drawable as its phase begins.
        Animator enlageAnimator =ObjectAnimator.ofFloat(doneIcon, "scaleX", 0.0f, 1.0f,0);

        enlageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });
        Animator scanAnimator =ObjectAnimator.ofFloat(doneIcon, "scaleX", 0.0f, 1.0f);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_finish_icon);
            }
        });

        AnimatorSet doneViewAnim = new AnimatorSet();
        doneViewAnim.playSequentially(enlageAnimator,scanAnimator);
        ObjectAnimator fadeAnimator =ObjectAnimator.ofFloat(processCleanOverContainer, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(doneViewAnim,fadeAnimator);
        // This duration is applied to each child animator of the set, while the fade of the
        // clean-over container runs alongside the icon sequence.
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showOverFragment(cleanSize);
            }
        });
        animatorSet.start();
    }



    /**
     * Shows or hides a clickable tip in the title bar's right text; it is also driven by the
     * result fragment's show listener with that fragment's own flag.
     */
    private void showNoticeTip(boolean isSmartClean) {
        if (rightText == null) {
            return;
        }
        if (isSmartClean) {
            // The 12-character text is colored and made clickable from index 6 to its end, so the
            // span bounds must change if the string does.
            SpannableStringBuilder ssb = new SpannableStringBuilder("清理不彻底？点击解决 >");
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ffec58)),
                    6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickablespan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    SettingActivity.startNotificationCleanSettings(NotifyCleanDetailActivity.this);
                    NotificationCleanManager.getInstance().onSettingGuideClicked();
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    // Removes the default link underline so only the color marks the clickable
                    // part.
                    ds.setUnderlineText(false);
                }
            };
            ssb.setSpan(clickablespan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what makes the ClickableSpan receive taps; the transparent
            // highlight hides the press background.
            rightText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
            rightText.setMovementMethod(LinkMovementMethod.getInstance());
            rightText.setText(ssb);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the scanning row with a spinner on animView, then after DELAY_MS clears the spinner,
     * hides the row and checks for notifications without auto-clean.
     */
    private void startScanning() {
        cleanFinishContainer.setVisibility(View.VISIBLE);
        scanningItem.setVisibility(View.VISIBLE);
        scanningDivider.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_scanning_icon)).setImageResource(R.drawable.noticebar_temp);
        ((TextView) findViewById(R.id.tv_scanning_name)).setText(getString(R.string.notification_clean_scan));

        AnimationHelper.startSpinner(this, animView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animView.clearAnimation();
                animView.setVisibility(View.GONE);
                scanningItem.setVisibility(View.GONE);
                scanningDivider.setVisibility(View.GONE);
                showDetailFragment(false);
            }
        }, DELAY_MS);
    }

    /**
     * A null context does nothing; FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a
     * service start the screen.
     */
    public static void start(Context context, int entranceType, boolean isAutoClean) {
        if (context != null) {
            Intent intent = new Intent(context, NotifyCleanDetailActivity.class);
            intent.putExtra(KEY_ENTRANCE_TYPE, entranceType);
            intent.putExtra("key_auto_clean", isAutoClean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Fades size_container out over 200 ms while the finish view's height shrinks from 150 dp to
     * the result panel height (0.344 of screen width) over 400 ms, then shows the result; in this
     * file it is only called with size 0, which keeps the description text in place.
     */
    public void playCleanFinishAnimation(final long cleanSize) {
        if (isFinishing()) {
            return;
        }
        if (cleanSize > 0) {
            cleanDescText.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
        }
        titleText.setText(R.string.find_wonderland);
        cleanFinishContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);

        final View animTarget = cleanFinishContainer.findViewById(R.id.size_container);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(animTarget, "alpha", 1f, 0f);
        fadeAnimator.setDuration(200);

        final int START_SIZE = DisplayUtils.dpToPx(150);
        final int END_SIZE = (int) (DeviceInfo3.getScreenWidth() * 0.344f);
        final Animator shrinkAnimator = PropertyAnimationUtils.createHeightAnimator(cleanFinishView, START_SIZE, END_SIZE);
        shrinkAnimator.setDuration(400);

        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCleanResult(cleanSize);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnimator, shrinkAnimator);
        animatorSet.start();
    }

    /**
     * Replaces any earlier result fragment with a new NotifyCleanOverFragment in the info-stream
     * container and slides that container up from its own height to 0 over 600 ms.
     */
    public void showOverFragment(final long cleanSize) {

        if (ActivityUtils3.isFinishingOrDestroyed(this)) {
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();

        final Fragment f = fm.findFragmentByTag(FRAGMENT_TAG_INFO_STREAM);
        if (f != null) {
            transaction.remove(f);
        }

        // The clean finish time is recorded each time the result fragment is built, before the
        // fragment is committed.
        CleanPrefs.recordCleanNotifyFinishTime();
        final NotifyCleanOverFragment notifyOverFragment = NotifyCleanOverFragment.newInstance(cleanSize, 600L);
        final DefaultCleanOverFragment overFragment = notifyOverFragment;
        notifyOverFragment.setOnShowListener(isSmartClean -> showNoticeTip(isSmartClean));

        transaction.add(R.id.fl_infostream, notifyOverFragment, FRAGMENT_TAG_INFO_STREAM).commitAllowingStateLoss();
        final Animator animator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", infoStreamContainer.getHeight(), 0f);
        animator.setDuration(600);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The header is updated and the container made visible as the slide starts;
                // actions are bound and the result panel hidden only once it ends.
                overFragment.updateHeader();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                overFragment.bindActions();
                cleanResultContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        try {
            animator.start();
        } catch (Exception e) {

        }
    }

    /**
     * Entry point when nothing is left to clean: starts the scale-down of size_container and, in
     * parallel, shrinks clean_finish to 60% of its measured height, e.g. 500 px to 300 px, then
     * hands off to playCleanFinishAnimation with size 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showCleanFinishAnimation() {
        if (cleanFinishContainer == null || AppContextHolder.getContext() == null) {
            return;
        }
        animateScaleDown();
        final FrameLayout cleanFinish = cleanFinishContainer.findViewById(R.id.clean_finish);

        if (cleanFinish == null) {
            return;
        }
        // The view is measured explicitly so a height is available even before layout; that
        // measured height is the animation's start value.
        StorageUtils.measureView(cleanFinish);
        final int finishHeight = cleanFinish.getMeasuredHeight();
        final int newIconHeight = (int) (finishHeight * 0.6);
        PropertyAnimationUtils.animateHeightListener(cleanFinish, finishHeight, newIconHeight, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playCleanFinishAnimation(0L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.prl_back) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationStateEvent event) {
        // Any state event received while the stored preference says cleaning is disabled closes
        // the screen.
        if (!CleanPrefs.isEnableCleanNotification()) {
            exitAndDisable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so revoking notification listener access in system settings and
        // returning closes the screen.
        if (!AppUtils.isNotificationListenerEnabled()) {
            exitAndDisable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        // Events with a null item or another label are ignored.
        if (item != null && "notificationClean".equals(item.label)) {
            notificationCleanFlag = item.selected;
        }
    }

}
