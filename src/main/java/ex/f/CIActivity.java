/*
 * Shows a full-screen page after a package is installed, gated by the "ci" condition and started
 * with a delay through BBActivity. On init it asks InstalledCleaner to scan the given package,
 * sizes the root to the screen, and waits for the icon to be laid out. It then runs a chain of
 * animations: the icon explodes, the Lottie animation plays while the message fades out, the
 * completion message fades in once the Lottie animation reaches 10 percent, and the action buttons
 * appear at the end. The three buttons lead to install settings or the main app, or simply close
 * the page. InstallCondition supplies the install-specific settings to OCondition.
 */
package ex.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityStateUtils;
import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.DeviceInfo3;
import com.app.core.ExplosionInterpolator;
import com.app.core.InstalledCleaner;
import com.zenretec.library.ui.widget.explosion.ExplosionField;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

/**
 * install clean page
 */

public class CIActivity extends BBActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private ImageView iconView;
    private View cleanLayout;
    private LottieAnimationView animationView;
    private TextView messageView;
    private AnimatorSet completeAnimator;
    /**
     * Global layout fires many times; this flag makes the explosion start only once.
     */
    private boolean layoutDone;
    private ExplosionField explosionField;
    /**
     * A non-null animator marks its step as already started; startIntroAnimation and
     * showCompleteMessage both check this before building a new one.
     */
    private AnimatorSet startAnimator;

    /**
     * Returns quietly for a null context, an empty package name, or when the "ci" condition is
     * off. The open event is sent only when the launch proceeds.
     */
    public static void start(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!OConditionHelper.isConditionEnabled("ci")) {
            return;
        }
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("open")
                        .setType("install")
                        .setPageName("newoutpage")
                        .build());
        // The application context is used both to build the intent and to launch it.
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, CIActivity.class);
        // onInitPage reads this extra back with the same key.
        intent.putExtra("packageName", packageName);
        BBActivity.startPageDelayed(appContext, intent, CIActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_installed;
    }

    @Override
    protected void onReportShow() {
        // The show time is recorded before the statistics events are sent.
        AppLockSettings.recordInstallCleanShown();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("install")
                .setPageName("newoutpage")
                .build());
        StatisticSpec.sendNewEvent("show", "apkClean", "out");
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The scan runs only when the extra is present, and always before the views are set up.
        if (intent != null && intent.hasExtra("packageName")) {
            String packageName = intent.getStringExtra("packageName");
            InstalledCleaner.getInstance().scanInstalled(packageName);
        }
        initViews();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button closes the page after opening its target. The events after finish() are
        // still sent, because finish() does not stop the method.
        if (id == R.id.tv_ignore) {
            AppProxyManager.getInstance().openInstallSettingActivity(this);
            finish();
            StatisticSpec.sendNewEvent("click", "apkClean", "out", "unShow");
        } else if (id == R.id.tv_clean) {
            AppProxyManager.getInstance().openMain(this);
            finish();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("install")
                    .setPageName("newoutpage")
                    .build());
            StatisticSpec.sendNewEvent("click", "apkClean", "out", "toApp");
        } else if (id == R.id.tv_cancel) {
            finish();
            StatisticSpec.sendNewEvent("click", "apkClean", "out", "close");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every running animation and detaches listeners, so no callback touches views
        // after destroy. The layout listener is removed as well, because it stays attached if the
        // icon never got a width.
        super.onDestroy();
        if (explosionField != null) {
            explosionField.cancel();
        }
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllAnimatorListeners();
            animationView.removeAllUpdateListeners();
        }
        if (completeAnimator != null) {
            completeAnimator.cancel();
        }
        if (startAnimator != null) {
            startAnimator.cancel();
        }
        if (iconView != null) {
            iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (ActivityStateUtils.isFragmentActivityGone(this)) {
            return;
        }
        // The explosion needs a measured icon. For example, a first pass with width 0 is skipped,
        // and a later pass with width 120 sets the flag and starts the explosion.
        if (iconView != null && iconView.getWidth() > 0 && !layoutDone) {
            layoutDone = true;
            startExplosion();
        }
    }

    private void initViews() {
        explosionField = new ExplosionField(this, new ExplosionInterpolator());
        bindClickById(R.id.tv_ignore, this);
        bindClickById(R.id.tv_cancel, this);
        bindClickById(R.id.tv_clean, this);
        iconView = (ImageView) findViewSafely(R.id.img_icon);
        animationView = (LottieAnimationView) findViewSafely(R.id.lottie_anim_view);
        messageView = (TextView) findViewSafely(R.id.uninstall_msg);
        cleanLayout = findViewSafely(R.id.tv_clean_layout);
        View rootView = findViewSafely(R.id.root_view);
        ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();
        if (rootViewLayoutParams != null) {
            // The root is forced to full screen width and height from DeviceInfo3.
            rootViewLayoutParams.height = DeviceInfo3.getScreenHeight();
            rootViewLayoutParams.width = DeviceInfo3.getScreenWidth();
            rootView.setLayoutParams(rootViewLayoutParams);
        }
        View contentView = findViewSafely(R.id.content_view);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The card takes 86 percent of screen width; for a 1080-pixel screen, (int)(928.8)
            // gives 928.
            layoutParams.width = (int) (DeviceInfo3.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(layoutParams);
        }
        ViewTreeObserver vto = iconView.getViewTreeObserver();
        // If the observer is no longer alive, no explosion will ever start, so the buttons are
        // shown at once to keep the page usable.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(this);
        } else {
            cleanLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the message out while moving it 30dp down over 300 ms; it runs at most once because of
     * the startAnimator guard.
     */
    private void startIntroAnimation() {
        if (startAnimator != null || messageView == null) {
            return;
        }
        startAnimator = new AnimatorSet();
        float deltaY = getResources().getDimension(R.dimen.default_30dp);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(messageView, "translationY", 0f, deltaY);
        startAnimator.setDuration(300L);
        startAnimator.playTogether(alphaAnim, translationAnim);
        startAnimator.start();
    }

    /**
     * Swaps in the completion text and animates it back to full opacity and zero offset. It is
     * built once, even though progress updates call it on every frame past the threshold.
     */
    private void showCompleteMessage() {
        if (completeAnimator != null || messageView == null) {
            return;
        }
        messageView.setText(getString(R.string.pic_clean_over));
        completeAnimator = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(messageView, "alpha", 0f, 1f);
        // Starts from the offset the message has at this moment, rather than assuming the intro
        // has finished at 30dp.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(messageView, "translationY", messageView.getTranslationY(), 0f);
        completeAnimator.setDuration(300L);
        completeAnimator.playTogether(alphaAnim, translationAnim);
        completeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reveals the buttons only while the page is alive and only if they are still
                // hidden.
                if (!isFinishing() && !isDestroyed()
                        && cleanLayout != null && cleanLayout.getVisibility() != View.VISIBLE) {
                    cleanLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        completeAnimator.start();
    }

    /**
     * Triggers the completion message once the Lottie animation passes 10 percent. A fraction of
     * 0.05 does nothing, and 0.12 calls showCompleteMessage, whose guard ignores all later calls.
     */
    private void onAnimationProgress(ValueAnimator animation) {
        if (animation == null || isDestroyed() || isFinishing()) {
            return;
        }
        if (animation.getAnimatedFraction() >= 0.1f) {
            showCompleteMessage();
        }
    }

    /**
     * Hooks the Lottie listeners before the explosion starts, so progress is tracked from the
     * first frame of playback.
     */
    private void startExplosion() {
        if (animationView != null) {
            animationView.addAnimatorUpdateListener(animation -> {
                onAnimationProgress(animation);
            });
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isDestroyed()) {
                        isFinishing();
                    }
                }
            });
        }
        if (iconView != null) {
            // When the explosion ends, the icon becomes INVISIBLE, which keeps its layout space.
            // The Lottie view then appears and plays, and the message starts fading out.
            explosionField.setListener(new ExplosionField.ExplosionListener() {
                @Override
                protected void onExplosionEnd() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (iconView != null) {
                        iconView.setVisibility(View.INVISIBLE);
                    }
                    if (animationView != null) {
                        animationView.setVisibility(View.VISIBLE);
                        animationView.playAnimation();
                    }
                    startIntroAnimation();
                }
            });
            explosionField.explode(iconView, false, 300L);
        }
    }

    /**
     * Reports the install page's event type, last show time and switch states, each read from the
     * install-specific values in AppLockSettings.
     */
    public static class InstallCondition extends OCondition {

        /**
         * Matches the type string used in this page's statistics events.
         */
        private static final String EVENT_TYPE = "install";

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public long getLastShowTimeMs() {
            return AppLockSettings.getInstallLastShowTime();
        }

        @Override
        public boolean isCloudSwitchOpened() {
            return AppLockSettings.isInstallCloudSwitchOpened();
        }

        @Override
        public boolean isLocalSwitchModify() {
            return AppLockSettings.isInstallLocalSwitchModified();
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isInstallLocalSwitchOpened();
        }
    }


}
