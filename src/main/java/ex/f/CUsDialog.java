/*
 * Shows a dialog after an app is uninstalled, deletes the leftover file paths handed to it in the
 * background, and plays a short cleanup animation. launch checks the "cu" condition, packs the app
 * name, icon bytes and path list into the intent, and starts the page; onInitPage reads those
 * extras back and builds the views. After the icon is first laid out, onGlobalLayout runs
 * setupAnimations once: the icon explodes, then the Lottie view plays while the message fades out,
 * and at 10% progress a finished message fades in and the clean button appears. onResume starts
 * the delete task on the first resume only, and onDestroy cancels every animation that is still
 * running.
 */
package ex.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.ActivityStateUtils;
import com.app.core.BitmapScaler;
import com.app.core.CollectionUtils;
import com.app.core.DeviceInfo3;
import com.app.core.ExplosionInterpolator;
import com.app.core.InstalledAppManager;
import com.app.core.StorageUtils3;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.widget.explosion.ExplosionField;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

import java.io.File;
import java.util.ArrayList;

public class CUsDialog extends BBActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Deletes each non-empty path recursively on a background thread. Empty or null entries are
     * skipped, and a null or empty array does nothing.
     */
    private static class DeleteFilesTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... paths) {
            if (!CollectionUtils.isEmpty(paths)) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        StorageUtils3.deleteRecursively(new File(path));
                    }
                }
            }
            return null;
        }
    }

    /**
     * Supplies the uninstall prompt's switches and last show time from AppLockSettings. The custom
     * condition fails while AppProxyManager reports it is inside the uninstall function.
     */
    public static class UninstallCondition extends OCondition {

        @Override
        public String getEventType() {
            return "uninstall";
        }

        @Override
        public long getLastShowTimeMs() {
            return AppLockSettings.getUninstallLastShowTimeMs();
        }

        @Override
        public boolean isCloudSwitchOpened() {
            return AppLockSettings.isUninstallCloudSwitchOpened();
        }

        @Override
        public boolean isCustomConditionMeet() {
            return !AppProxyManager.getInstance().isInUninstallFunc();
        }

        @Override
        public boolean isLocalSwitchModify() {
            return AppLockSettings.isUninstallLocalSwitchModified();
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isUninstallLocalSwitchOpened();
        }
    }

    private AnimatorSet mHideMessageAnimator;
    private ImageView mIconView;
    private View mCleanContainer;
    private AnimatorSet mShowMessageAnimator;
    /**
     * Paths from the "path" extra. This is null when launch had no paths to pass, and
     * startDeleteTask then does nothing.
     */
    private ArrayList<String> mFilePathList;
    private LottieAnimationView mLottieAnimationView;
    /**
     * Set by onGlobalLayout so setupAnimations runs only once, even though the layout listener
     * stays registered until onDestroy.
     */
    private boolean mListenerAdded;
    private ExplosionField mExplosionField;
    private TextView mMessageView;
    /**
     * Non-null once deletion has started, which keeps startDeleteTask from starting a second task.
     */
    private DeleteFilesTask mTask;
    /**
     * Makes onResume start the delete task only on the first resume of this instance.
     */
    private boolean mFragmentStarted;

    /**
     * Registers the Lottie progress and end listeners before anything can start that animation,
     * then explodes the icon over 300 ms. When the explosion ends, the icon is hidden, the Lottie
     * view is shown and played, and the current message starts fading out.
     */
    private void setupAnimations() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    onAnimationProgress(animation);
                }
            });

            mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isDestroyed() && !isFinishing()) {
                    }
                }
            });
        }

        if (mIconView != null) {
            // mExplosionField is created in initViews, so it is never null here.
            mExplosionField.setListener(new ExplosionField.ExplosionListener() {
                @Override
                protected void onExplosionEnd() {
                    // The explosion can finish after the page is closing, so the views are left
                    // alone in that case.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (mIconView != null) {
                        mIconView.setVisibility(View.INVISIBLE);
                    }

                    if (mLottieAnimationView != null) {
                        mLottieAnimationView.setVisibility(View.VISIBLE);
                        mLottieAnimationView.playAnimation();
                    }

                    hideMessage();
                }
            });
            mExplosionField.explode(mIconView, false, 300L);
        }
    }

    /**
     * Finds and binds the views, fills in the message and icon, and resizes the dialog. The root
     * view fills the screen and dismisses the page when tapped. The content is 86% of the screen
     * width; for example, 1080 px gives (int) 928.8 = 928 px.
     */
    private void initViews(String appName, byte[] image) {
        mMessageView = findViewById(R.id.uninstall_msg);
        bindClickById(R.id.tv_ignore, this);
        bindClickById(R.id.tv_cancel, this);
        bindClickById(R.id.tv_clean, this);
        mCleanContainer = findViewSafely(R.id.tv_clean_layout);
        mIconView = (ImageView) findViewSafely(R.id.img_icon);
        mLottieAnimationView = (LottieAnimationView) findViewSafely(R.id.lottie_anim_view);
        View rootView = findViewSafely(R.id.root_view);
        View contentView = findViewSafely(R.id.content_view);

        mExplosionField = new ExplosionField(this, new ExplosionInterpolator());

        String message = getString(R.string.uninstall_dialog_desc, appName);
        mMessageView.setText(message);
        // The icon extra is optional. If it is missing or cannot be decoded, the layout's default
        // image stays.
        if (image != null && image.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap != null) {
                mIconView.setImageBitmap(bitmap);
            }
        }

        rootView.setOnClickListener(v -> onBackgroundClick(v));

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DeviceInfo3.getScreenHeight();
            layoutParams.width = DeviceInfo3.getScreenWidth();
            rootView.setLayoutParams(layoutParams);
        }

        layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (int) (DeviceInfo3.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(layoutParams);
        }

        // Animations start once the icon has been laid out
        ViewTreeObserver observer = mIconView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(this);
        } else {
            mCleanContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on every Lottie frame. Frames before 10% of the animation are ignored. Later frames
     * call showMessage, which only builds its animator once, so the message is shown a single
     * time.
     */
    private void onAnimationProgress(ValueAnimator animation) {
        if (animation == null || isDestroyed() || isFinishing()) {
            return;
        }
        float percent = animation.getAnimatedFraction();
        if (percent < 0.1f) {
            return;
        }

        showMessage();
    }

    private void onBackgroundClick(View v) {
        finish();
    }

    /**
     * Returns without doing anything when there is no context, no package name, or the "cu"
     * condition is off. Otherwise it sends the open and show events and starts the page with a
     * delay through the application context. The extra keys "iconApp", "appname" and "path" must
     * match what onInitPage reads.
     */
    public static void launch(Context context, String appname, String pkg, ArrayList<String> pathList) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        if (!OConditionHelper.isConditionEnabled("cu")) {
            return;
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(
            "open").setType("uninstall").setPageName(
            "newoutpage").build());
        StatisticSpec.sendNewEvent("show", "uninstall",
            "out", "condition");

        Intent dialogIntent = new Intent(context, CUsDialog.class);
        byte[] array;
        final InstalledApp installedApp =
            InstalledAppManager.getInstance().getInstalledApp(pkg);
        // The icon is converted to bytes only while its drawable can still be fetched, and the
        // extra is added only when that produces a non-empty array.
        if (installedApp != null && installedApp.iconDrawable != null) {
            if (installedApp.iconDrawable.get() != null) {
                array = BitmapScaler.bitmapToBytes(
                    BitmapScaler.drawableToBitmap(installedApp.iconDrawable.get()));
            } else {
                array = null;
            }
            if (array != null && array.length > 0) {
                dialogIntent.putExtra("iconApp", array);
            }
        }
        if (!TextUtils.isEmpty(appname)) {
            dialogIntent.putExtra("appname", appname);
        }
        if (!CollectionUtils.isEmpty(pathList)) {
            dialogIntent.putStringArrayListExtra("path", pathList);
        }
        startPageDelayed(context.getApplicationContext(), dialogIntent, CUsDialog.class);
    }

    /**
     * Replaces the text with the finished message and animates it to full opacity over 300 ms. It
     * moves from its current translationY, which hideMessage may have shifted, back to 0. When the
     * animation ends, the clean button is shown if it is still hidden.
     */
    private void showMessage() {
        if (mShowMessageAnimator == null && mMessageView != null) {
            mMessageView.setText(getString(R.string.pic_clean_over));
            mShowMessageAnimator = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMessageView, "alpha", 0.0f, 1.0f);
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(mMessageView, "translationY", mMessageView.getTranslationY(), 0.0f);
            mShowMessageAnimator.setDuration(300);
            mShowMessageAnimator.playTogether(alphaAnimator, translateAnimator);
            mShowMessageAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing() && !isDestroyed() && mCleanContainer != null
                        && mCleanContainer.getVisibility() != View.VISIBLE) {
                        mCleanContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            mShowMessageAnimator.start();
        }
    }

    /**
     * Fades the message out over 300 ms and slides it down by the default_30dp dimension. A null
     * mHideMessageAnimator means it has not run yet, so it runs only once.
     */
    private void hideMessage() {
        if (mHideMessageAnimator == null && mMessageView != null) {
            mHideMessageAnimator = new AnimatorSet();
            float toY;
            toY = getResources().getDimension(R.dimen.default_30dp);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMessageView, "alpha", 1.0f, 0.0f);
            ObjectAnimator translateAnimator =
                ObjectAnimator.ofFloat(mMessageView, "translationY", 0.0f, toY);
            mHideMessageAnimator.setDuration(300);
            mHideMessageAnimator.playTogether(alphaAnimator, translateAnimator);
            mHideMessageAnimator.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clear_uninstall_dialog;
    }

    @Override
    protected void onReportShow() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(
            "show").setType("uninstall").setPageName(
            "newoutpage").build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(
            "show").setType("uninstall").setPageName(
            "out").build());
        // Stores the show time, which UninstallCondition.getLastShowTimeMs then reads back.
        AppLockSettings.recordUninstallShow();
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        String appName = "";
        byte[] imageApp = null;
        if (intent != null) {
            imageApp = intent.getByteArrayExtra("iconApp");
            appName = intent.getStringExtra("appname");
            mFilePathList = intent.getStringArrayListExtra("path");
        }
        initViews(appName, imageApp);
    }

    /**
     * "Ignore" opens the uninstall settings, "cancel" only closes the page, and "clean" opens the
     * main screen. Every branch finishes the page.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_ignore) {
            AppProxyManager.getInstance().openUninstallSettingActivity(this);
            finish();

            StatisticSpec.sendNewEvent("click", "residualDialog", "out",
                "unShow");
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_clean) {
            AppProxyManager.getInstance().openMain(this);
            finish();

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(
                "click").setType("uninstall").setPageName(
                "newoutpage").build());
            StatisticSpec.sendNewEvent("click", "uninstall",
                "out", "app");
        }
    }

    /**
     * Cancels the animators, the Lottie playback and the explosion so none of their callbacks
     * touch views after destruction. The layout listener is removed for the same reason.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIconView != null) {
            mIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (mHideMessageAnimator != null) {
            mHideMessageAnimator.cancel();
        }
        if (mShowMessageAnimator != null) {
            mShowMessageAnimator.cancel();
        }
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
        }
        if (mExplosionField != null) {
            mExplosionField.cancel();
        }
        mTask = null;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes can still arrive while the activity is going away, so nothing starts then.
        if (ActivityStateUtils.isFragmentActivityGone(this)) {
            return;
        }

        // A width of 0 means the icon has not been measured yet, so the next layout pass is
        // awaited.
        if (mIconView != null && mIconView.getWidth() > 0) {
            if (!mListenerAdded) {
                mListenerAdded = true;
                setupAnimations();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!mFragmentStarted) {
            mFragmentStarted = true;
            startDeleteTask();
        }
    }

    /**
     * Copies the path list into an array for the task. Nothing happens if a task already exists or
     * the list is empty.
     */
    private void startDeleteTask() {
        if (mTask != null) {
            return;
        }

        if (CollectionUtils.isEmpty(mFilePathList)) {
            return;
        }

        mTask = new DeleteFilesTask();
        mTask.execute(mFilePathList.toArray(new String[mFilePathList.size()]));
    }
}
