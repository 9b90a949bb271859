/*
 * Hosts the virus-scan screen. onCreate leaves at once if the VIP check fails; otherwise it sets
 * up the title bar and either starts a VirusCleanFragment scan or, if the last finished scan is
 * within 10 minutes, goes straight to the result. The scan fragment calls back
 * onDisplayCleanResult and onCleanOver. The first swaps VirusCleanOverFragment into the result
 * container and slides that container up. The second stores the finish time that the next visit
 * compares against. While the slide runs, a fake header rises and fades in, and the title bar
 * turns blue.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.core.DeepLinkRouter;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.NetworkUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.concurrent.TimeUnit;

/**
 * 病毒查杀
 */

public class VirusCleanActivity extends ImmersiveActivity implements VirusCleanStateCallback
{

    /**
     * The panel that slides up with the result fragment; its translationY is animated and then
     * reset to 0.
     */
    private View resultContainer;
    private View titleRoot;
    private View fakeHead;
    private View cornerDecorate;
    /**
     * Kept so a new run, or onDestroy, can cancel the animation still in progress.
     */
    private AnimatorSet fakeHeadAnimator;
    private ObjectAnimator resultAnimator;

    private boolean resultShown;

    @Override
    protected int getStatusBarColorRes()
    {
        return R.color.main_blue;
    }


    private void showScanOrResult()
    {
        long lastScan = NetworkUtils.getVirusKillFinishTime();
        // The window is 600000 ms. If the last finish was 4 minutes ago, the gap is 240000 ms and
        // the result is shown directly; at 11 minutes the scan runs again. Math.abs makes a finish
        // time in the future count by its distance as well.
        long deltaValue = TimeUnit.MINUTES.toMillis(10);
        if (Math.abs(System.currentTimeMillis() - lastScan) >= deltaValue)
        {
            VirusCleanFragment fragment = VirusCleanFragment.newInstance();
            fragment.setCallback(this);
            // commitAllowingStateLoss lets the swap go through even after state has been saved,
            // though it may then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_anim, fragment).commitAllowingStateLoss();
        }
        else
        {
            onDisplayCleanResult();
        }
    }

    private void onBackClick(View v)
    {
        // Marks the result as handled before leaving through the normal back path.
        resultShown = true;
        onBackPressed();
    }

    private void initViews()
    {
        TextView titleTxt = (TextView) findViewSafely(R.id.junk_title_txt);
        titleTxt.setText(getString(R.string.virus_clean));

        titleRoot = findViewSafely(R.id.junk_title_root);
        // The title bar starts transparent and turns blue only when the fake-header animation
        // starts.
        titleRoot.setBackground(ContextCompat.getDrawable(this, R.color.transparent));

        findViewSafely(R.id.prl_setting).setVisibility(View.GONE);
        findViewAndSetClick(R.id.prl_back, this::onBackClick);

        resultContainer = findViewSafely(R.id.fl_container_result_parent);
        fakeHead = findViewSafely(R.id.view_over_fake_head);
        cornerDecorate = findViewSafely(R.id.view_virus_corner_decorate);

        ImageView imgResulHead = (ImageView) findViewSafely(R.id.img_result_head_bg);
        imgResulHead.setImageDrawable(ContextCompat.getDrawable(this, R.color.transparent));

        // The shared layout's own corner decoration is hidden; the separate cornerDecorate view is
        // shown only while the result slides in.
        findViewSafely(R.id.fl_corner_decorate).setVisibility(View.GONE);

        TextView tvCleanDesc = (TextView) findViewSafely(R.id.tv_clean_desc);
        tvCleanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvCleanDesc.setText(getString(R.string.security));
    }

    /**
     * Reached either directly from showScanOrResult or from the scan fragment; each call replaces
     * the result fragment and starts a new slide.
     */
    @Override
    public void onDisplayCleanResult()
    {
        resultShown = true;

        DefaultCleanOverFragment overFragment = VirusCleanOverFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_result, overFragment).commitAllowingStateLoss();

        // Runs right after the commit, which is applied asynchronously, so the fragment is reached
        // only later through updateHeader and bindActions from the animator listener.
        animateResultIn(overFragment);

    }

    private void animateResultIn(DefaultCleanOverFragment overFragment)
    {
        if (overFragment == null || resultContainer == null)
        {
            return;
        }

        // Final offset is 34.4% of screen width, e.g. 1080 px wide gives 371.52, truncated to 371.
        int targetY = (int) (DeviceInfo3.getScreenWidth() * 0.344f);
        int h = resultContainer.getHeight();
        // Height is 0 before the first layout pass, as when the result is shown straight from
        // onCreate. The start is then screen height minus default_48dp, e.g. 2340 − 144 = 2196 at
        // 3x density.
        if (h <= 0)
        {
            h = (int) (DeviceInfo3.getScreenHeight() - getResources().getDimension(R.dimen.default_48dp));
        }
        // Slides from h, below the visible area, up to targetY over 600 ms with deceleration.
        resultAnimator = ObjectAnimator.ofFloat(resultContainer, "translationY", h, targetY);
        resultAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (isFinishing())
                {
                    return;
                }
                if (overFragment != null)
                {
                    // updateHeader is sent when the slide starts and bindActions when it ends, so
                    // the two calls bracket the movement.
                    overFragment.updateHeader();
                }
                if (cornerDecorate != null)
                {
                    cornerDecorate.setVisibility(View.VISIBLE);
                }

                startFakeHeadAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (isFinishing())
                {
                    return;
                }
                if (overFragment != null)
                {
                    overFragment.bindActions();
                }
                if (cornerDecorate != null)
                {
                    cornerDecorate.setVisibility(View.GONE);
                }
                if (resultContainer != null)
                {
                    // Snaps to 0 at the end, so the panel settles at its laid-out position rather
                    // than at targetY.
                    resultContainer.setTranslationY(0);
                }
            }
        });
        resultAnimator.setInterpolator(new DecelerateInterpolator());
        resultAnimator.setDuration(600);
        resultAnimator.start();
    }

    private void startFakeHeadAnimation()
    {
        if (fakeHeadAnimator != null)
        {
            // Stops any earlier run so two sets do not drive fakeHead at once.
            fakeHeadAnimator.cancel();
        }
        fakeHeadAnimator = new AnimatorSet();
        // Rises 30 dp while fading in over 600 ms, the same length as the container slide, and is
        // hidden again when it ends.
        ObjectAnimator animY = ObjectAnimator.ofFloat(fakeHead, "translationY", DisplayUtils.dpToPx(30f), 0);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(fakeHead, "alpha", 0f, 1f);
        fakeHeadAnimator.setDuration(600);
        fakeHeadAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (isFinishing())
                {
                    return;
                }
                // titleRoot is used without a check because initViews assigns it before any
                // animation can start.
                titleRoot.setBackground(ContextCompat.getDrawable(VirusCleanActivity.this, R.color.main_blue));
                if (fakeHead != null)
                {
                    fakeHead.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (isFinishing())
                {
                    return;
                }
                if (fakeHead != null)
                {
                    fakeHead.setVisibility(View.GONE);
                }
            }
        });
        fakeHeadAnimator.playTogether(animY, animAlpha);
        fakeHeadAnimator.start();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Non-VIP users leave before setContentView, so no view field is assigned; the null checks
        // in onDestroy cover that path.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName()))
        {
            finish();
            return;
        }

        clearLightStatusBar();
        setContentView(R.layout.activity_scan_virus);

        initViews();

        showScanOrResult();

        // Recorded on every entry that passes the VIP check, whether a scan runs or not.
        NetworkUtils.recordVirusCleanPageEnterTime();
    }

    @Override
    public void onCleanOver()
    {
        // Stores the current time as the reference for the 10-minute window in showScanOrResult.
        NetworkUtils.setVirusKillFinishTime(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the animators so their listeners do not touch views after the activity is
        // destroyed.
        if (fakeHeadAnimator != null)
        {
            fakeHeadAnimator.cancel();
        }
        if (resultAnimator != null)
        {
            resultAnimator.cancel();
        }
    }
}
