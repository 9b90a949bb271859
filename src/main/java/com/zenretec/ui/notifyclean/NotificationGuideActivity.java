/*
 * Shows a guide screen for notification cleaning that either forwards straight to
 * NotifyCleanDetailActivity or plays a chained intro animation and asks for notification listener
 * access. onCreate finishes at once when the VIP check fails or the clean manager is unavailable,
 * and skips the guide when access is granted and cleaning is enabled. Otherwise the animation runs
 * as a chain: the description slides in, the title fades while the head grows, the list items
 * shrink away one by one as head icons pop in, the head shrinks back, and the stars then twinkle
 * in an endless cascade. The first star to finish pulses the clear button and sweeps a white line
 * across it. Tapping the button either enables cleaning and opens the detail screen, or opens
 * system settings and polls for access through handler until onResume or onDestroy stops it.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.AppUtils;
import com.app.core.CleanPrefs;
import com.app.core.DeepLinkRouter;
import com.app.core.NotificationCleanManager;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.settings.view.AuthorityTipDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationGuideActivity extends ImmersiveActivity implements View.OnClickListener {
    /**
     * Only message handled by handler; onClick sends it after 600 ms, handler re-sends it every
     * 200 ms until access is granted, and onResume and onDestroy remove it.
     */
    private static final int MSG_CHECK_PERMISSION = 1;
    private View clearButton, titleView, descView, item1, item2, item3, item4, itemHead, whiteLine;
    private TextView iconCountText;
    private LinearLayout headIconLayout;
    private ViewGroup itemsContainer;
    private View headContent, star1, star2, star3, star4, star5;
    private final int animDelay = 200;
    /**
     * guideShown makes the button pulse start only once, although the star cascade loops;
     * waitingForPermission is set when the user is sent to settings and is read and cleared in
     * onResume.
     */
    private boolean guideShown, waitingForPermission;
    /**
     * Every animator started by this class is added here so onDestroy can strip its listeners and
     * cancel it; entries stay until the activity is destroyed.
     */
    private List<ValueAnimator> animators = new ArrayList<>();

    @Override protected int getStatusBarColorRes() {
        return R.color.clean_notification_guide_bar_color;
    }

    /**
     * Built during field initialisation on the activity's thread, so it uses that thread's looper;
     * the callback returns true, so every message counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_PERMISSION) {
                // Once access is on, start launches this guide activity again with
                // FLAG_ACTIVITY_NEW_TASK; until then the check repeats every 200 ms.
                if (AppUtils.isNotificationListenerEnabled()) {
                    start(NotificationGuideActivity.this);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 200L);
                }
            }
            return true;
        }
    });

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. shrinkItem
     * later treats item1 as index 0 and takes the following items from itemsContainer by child
     * index, so the order of children in the layout decides the shrink sequence.
     */
    private void initViews() {
        descView = findViewById(R.id.tvCleanDesc);
        itemsContainer = this.findViewById(R.id.ll_items);
        itemHead = findViewById(R.id.ll_item_head);
        titleView = findViewById(R.id.tvCleanTitle);
        headContent = findViewById(R.id.ll_head_content);
        iconCountText = findViewById(R.id.tv_icon_count);
        headIconLayout = this.findViewById(R.id.layoutHeadIcon);
        item1 = this.findViewById(R.id.ll_item1);
        ((ImageView) item1.findViewById(R.id.iv_icon)).setImageResource(R.drawable.guide_notificationcleaner_icon_virus);
        item2 = this.findViewById(R.id.ll_item2);
        ((ImageView) item2.findViewById(R.id.iv_icon)).setImageResource(R.drawable.guide_notificationcleaner_icon_game);
        item3 = this.findViewById(R.id.ll_item3);
        ((ImageView) item3.findViewById(R.id.iv_icon)).setImageResource(R.drawable.guide_notificationcleaner_icon_update);
        item4 = this.findViewById(R.id.ll_item4);
        ((ImageView) item4.findViewById(R.id.iv_icon)).setImageResource(R.drawable.guide_notificationcleaner_icon_ad);
        star1 = findViewById(R.id.iv_star1);
        star2 = findViewById(R.id.iv_star2);
        star3 = findViewById(R.id.iv_star3);
        star4 = findViewById(R.id.iv_star4);
        star5 = findViewById(R.id.iv_star5);
        clearButton = findViewById(R.id.btnClear);
        whiteLine = findViewById(R.id.whiteLine);
        clearButton.setOnClickListener(this);
        findViewById(R.id.title_container).setBackgroundColor(Color.TRANSPARENT); // 透明化顶部栏
        ((TextView) findViewById(R.id.junk_title_txt)).setText(R.string.notify_manager);
        findViewById(R.id.prl_back).setOnClickListener(this);
        View imgSetting = findViewById(R.id.prl_setting);
        // INVISIBLE rather than GONE, so the hidden settings button still keeps its space in the
        // title bar.
        imgSetting.setVisibility(View.INVISIBLE);
    }

    /**
     * Waits 500 ms before the first step of the chain; the isFinishing check stops the chain if
     * the activity is already closing.
     */
    private void startAnim() {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isFinishing()) return;
                animateDescIn();
            }
        }, 500);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_back:
                finish();
                break;
            case R.id.btnClear:
                // The check is made at tap time, so a user who already granted access skips
                // settings entirely.
                if (AppUtils.isNotificationListenerEnabled()) {
                    // 已有权限 → 启用并跳转详情页
                    openDetailAndFinish();
                } else {
                    // 未授权 → 引导授权
                    waitingForPermission = true;
                    // Sends the user to the system settings and shows the tip dialog on top, then
                    // logs the click.
                    AppUtils.openNotificationListenerSettings(this);
                    AuthorityTipDialog.launchNotificationTips();
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("click")
                            .setType("notificationClean")
                            .setPageName("notiListenerGuide")
                            .build());
                    // The first check comes 600 ms after leaving for settings; later checks follow
                    // every 200 ms from handler itself.
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 600L);
                }
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving here before setContentView means no view fields are ever set, so nothing else in
        // the class may run for this instance.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            setSkipExitAnimation(true);
            finish();
            return;
        }
        if (!NotificationCleanManager.isAvailable()) {
            setSkipExitAnimation(true);
            finish();
            return;
        }
        // The entry time is recorded before routing, so it is stored whether the guide or the
        // detail screen ends up shown.
        CleanPrefs.recordNotificationCleanPageEnterTime();
        boolean permit = AppUtils.isNotificationListenerEnabled();
        // Both conditions are needed to skip the guide; with access granted but cleaning disabled,
        // the guide still shows, and the button then enables cleaning through openDetailAndFinish.
        if (permit && CleanPrefs.isEnableCleanNotification()) {
            startActivity(new Intent(this, NotifyCleanDetailActivity.class));
            setSkipExitAnimation(true);
            finish();
        } else {
            setContentView(R.layout.activity_notification_guide);
            initViews();
            startAnim();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("notificationClean")
                    .setPageName("notiListenerGuide")
                    .build());
        }
    }

    /**
     * Reveals one head icon and writes index as the count of icons shown so far; shrinkItem(0, …)
     * calls this with index 1 and head child 0, so the text reads "1".
     */
    private void popInItem(final int index, final View item) {
        if (item == null) return;
        headContent.setVisibility(View.VISIBLE);
        item.setVisibility(View.VISIBLE);
        iconCountText.setText(index + "");
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        animators.add(valueAnimator);
        float topMargin = toPx(10);
        valueAnimator.setDuration(200);
        // The pivot sits at half of 10 dp in pixels; at density 3, toPx(10) gives 30, so the item
        // grows from (15, 15) near its top-left corner.
        float px100 = topMargin * 0.5f;
        item.setPivotX(px100);
        item.setPivotY(px100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                item.setScaleX(scale);
                item.setScaleY(scale);
                item.setAlpha(scale);
            }
        });
        valueAnimator.start();
    }

    /**
     * Rounds dp times density to the nearest whole pixel; 41 dp at density 2.75 gives 112.75 + 0.5
     * = 113.25, cut to 113.
     */
    private float toPx(float value) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (value * dm.density + 0.5f); // 四舍五入取整
    }

    /**
     * A single 700-unit animator drives two phases: values up to 500 fade the title, and the
     * remaining 200 scale the head. Because the default interpolator eases in and out, the values
     * are not exact milliseconds.
     */
    private void fadeOutHead() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 700);  // 500ms(fade) + 200ms(enlarge) = 700ms
        animators.add(valueAnimator);
        valueAnimator.setDuration(700);
        itemHead.setPivotX(itemHead.getMeasuredWidth() * 0.5f);
        itemHead.setPivotY(itemHead.getMeasuredHeight() * 0.5f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value <= 500) {  // fade out the title
                    titleView.setAlpha(1 - value / 500);
                } else {         // enlarge the whole head icons
                    titleView.setAlpha(0);
                    // The head grows from 1 to 1.4; a value of 600 gives 1 + 100 × 0.4 / 200 =
                    // 1.2.
                    float s = 1 + ((value - 500) * 0.4f) / 200;
                    itemHead.setScaleX(s);
                    itemHead.setScaleY(s);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                titleView.setVisibility(View.GONE);
                // The title becomes GONE only after it is fully transparent, and then the item
                // shrink sequence starts with item1 as index 0.
                shrinkItem(0, item1);
            }
        });
        valueAnimator.start();
    }

    /**
     * Runs down from 1100 to 0, and only values of 300 or less change the scale, so the head first
     * holds the 1.4 left by fadeOutHead and then shrinks to 1.0; a value of 150 gives 1.2. At the
     * end, the star cascade starts with star1.
     */
    private void shrinkHeadIcon() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1100, 0f);
        animators.add(valueAnimator);
        valueAnimator.setDuration(1100); // delay(800) + shrink(300) = 1100ms
        itemHead.setPivotX(itemHead.getMeasuredWidth() * 0.5f);
        itemHead.setPivotY(itemHead.getMeasuredHeight() * 0.5f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value <= 300) { // shrink the head icons
                    float s = 1 + (value * 0.4f) / 300;
                    itemHead.setScaleX(s);
                    itemHead.setScaleY(s);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateStep(star1, 1);
            }
        });
        valueAnimator.start();
    }

    /**
     * Shrinks one item from 1 to 0.8 around its bottom centre over 500 ms while scrolling the
     * container up, then hands on to the next item or to the head shrink.
     */
    private void shrinkItem(final int index, final View item) {
        if (item == null) return;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.8f);
        animators.add(valueAnimator);
        valueAnimator.setDuration(500);
        final float fixDegree = toPx(41);
        item.setPivotX(item.getMeasuredWidth() * 0.5f);
        item.setPivotY(item.getMeasuredHeight());
        // Each head icon pops in 500 ms after its item starts shrinking, as that shrink ends; once
        // index reaches the head icon count, no more icons appear.
        if (index < headIconLayout.getChildCount()) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (isFinishing()) return;
                    popInItem(index + 1, headIconLayout.getChildAt(index));
                }
            }, 500);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                item.setScaleY(value);
                item.setScaleX(value);
                // The scroll follows progress toward 0.8; at 0.9 it is (0.1 / 0.2) = 0.5 of
                // toPx(41), so the container moves up by half of 41 dp.
                itemsContainer.scrollTo(0, (int) (fixDegree * ((1 - value) / 0.2f)));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A GONE item no longer takes space in the layout, so the scroll offset is reset
                // to 0 at the same moment.
                item.setVisibility(View.GONE);
                itemsContainer.scrollTo(0, 0);
                // getChildCount still counts items that are already GONE, so index walks through
                // every child; after the last one, the head shrink follows.
                if (index + 1 < itemsContainer.getChildCount()) {
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (isFinishing()) return;
                            shrinkItem(index + 1, itemsContainer.getChildAt(index + 1));
                        }
                    }, 200);
                } else {
                    shrinkHeadIcon();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Sweeps the line from 40 px left of its place to the button's measured width over 700 ms,
     * then hides it and resets its offset.
     */
    private void slideWhiteLine() {
        whiteLine.setVisibility(View.VISIBLE);
        whiteLine.setScaleX(1f);
        whiteLine.setScaleY(1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(whiteLine, "translationX", -40, clearButton.getMeasuredWidth());
        animators.add(animator);
        animator.setDuration(700);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                whiteLine.setVisibility(View.INVISIBLE);
                whiteLine.setTranslationX(0);
            }
        });
        animator.start();
    }

    public static void start(Context context) {
        // A null context launches nothing; FLAG_ACTIVITY_NEW_TASK lets the launch work from a
        // context that is not an activity.
        if (context == null) return;
        Intent starter = new Intent(context, NotificationGuideActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private void openDetailAndFinish() {
        // The preference is set before the detail screen opens, so a later onCreate sees it and
        // forwards straight to the detail screen.
        CleanPrefs.setEnableCleanNotification(true);
        NotifyCleanDetailActivity.start(this);
        setSkipExitAnimation(true);
        finish();
    }

    /**
     * Each star fades in and out over 1000 ms along the values 0, 1, 0; stars 3 and 5 keep a fixed
     * scale of 0.6 but still fade.
     */
    private void animateStep(final View view, final int step) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f, 0f);
        animators.add(valueAnimator);
        valueAnimator.setDuration(1000);
        view.setPivotX(view.getMeasuredWidth() * 0.5f);
        view.setPivotY(view.getMeasuredHeight() * 0.5f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Belongs to this listener instance, so each star starts its successor only once, even
            // though the threshold holds for many frames.
            boolean stepDone = false;

            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (step == 3 || step == 5) { // star3、star5 固定缩放为0.6
                    view.setScaleX(0.6f);
                    view.setScaleY(0.6f);
                } else {
                    view.setScaleX(value);
                    view.setScaleY(value);
                }
                view.setAlpha(value);
                // star1 starts star2 on its first frame; the later stars wait until their value
                // rises to 0.2, 0.1 or 0.2 before starting the next one, which staggers the
                // cascade.
                if (step == 1 && !stepDone) {
                    stepDone = true;
                    animateStep(star2, step + 1);
                } else if (step == 2 && !stepDone && value >= 0.2) {
                    stepDone = true;
                    animateStep(star3, step + 1);
                } else if (step == 3 && !stepDone && value >= 0.1) {
                    stepDone = true;
                    animateStep(star4, step + 1);
                } else if (step == 4 && !stepDone && value >= 0.2) {
                    stepDone = true;
                    animateStep(star5, step + 1);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // star5 ending restarts star1, so the cascade loops until onDestroy removes the
                // listeners.
                if (step == 5) {
                    animateStep(star1, 1);
                }

                // Only the first star animation to end starts the button pulse; later loops find
                // guideShown already true.
                if (!guideShown) {
                    guideShown = true;
                    pulseClearButton();
                }

            }
        });
        valueAnimator.start();
    }

    /**
     * Slides the description up by 15 dp over 300 ms, with its alpha taken from the same value.
     */
    private void animateDescIn() {
        descView.setVisibility(View.VISIBLE);
        final float trans = toPx(15);
        ObjectAnimator animator = ObjectAnimator.ofFloat(descView, "translationY", trans, 0f);
        animators.add(animator);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Alpha rises as the offset falls; at v = trans / 2 the alpha is 0.5, and at 0 it
                // is 1.
                descView.setAlpha((trans - v) / trans);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The title fade begins 200 ms after the slide ends, unless the activity is
                // finishing by then.
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (isFinishing()) return;
                        fadeOutHead();
                    }
                }, 200);
            }
        });
        animator.start();
    }

    /**
     * Scales the button 1 → 1.1 → 1 over 200 ms around its centre, then starts the white line
     * sweep once.
     */
    private void pulseClearButton() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.1f, 1f);
        animators.add(valueAnimator);
        valueAnimator.setDuration(200);
        clearButton.setPivotX(clearButton.getMeasuredWidth() * 0.5f);
        clearButton.setPivotY(clearButton.getMeasuredHeight() * 0.5f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                clearButton.setScaleX(value);
                clearButton.setScaleY(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                slideWhiteLine();
            }
        });
        valueAnimator.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Remove pending handler callbacks to prevent leaks/errors after Activity destroyed
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // The end listeners are removed before cancel(), so no chained callback starts another
        // animator during this loop. The catch keeps anything thrown there out of onDestroy.
        try {
            for (ValueAnimator anim : animators) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                    anim.removeAllUpdateListeners();
                }
            }
        } catch (Exception ignore) {
        }
    }
    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after super.onPostCreate, so it takes effect after the base class has finished
        // its own post-create work.
        super.clearLightStatusBar();
    }

    @Override protected void onResume() {
        super.onResume();
        // Cancel pending polling when user returns from system settings
        if (handler != null && handler.hasMessages(MSG_CHECK_PERMISSION)) {
            handler.removeMessages(MSG_CHECK_PERMISSION);
        }
        // Acts only after the button sent the user to settings; the flag is cleared first, so
        // later resumes do nothing until another tap. If access is still off, the guide stays on
        // screen.
        if (waitingForPermission) {
            waitingForPermission = false;
            if (AppUtils.isNotificationListenerEnabled()) {
                openDetailAndFinish();
                // The request event is logged only on the granted path, so its request type is
                // always "TRUE".
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("request")
                        .setType("notificationClean")
                        .setPageName("notiListenerGuide")
                        .setRequestType("TRUE")
                        .build());
            }
        }
    }

}
