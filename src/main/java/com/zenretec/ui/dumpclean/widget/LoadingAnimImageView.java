package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zenretec.R;

/**
 * Image that spins while loading (the start and stop methods). Without an image of its own it shows a
 * loading ring.
 */
public class LoadingAnimImageView extends ImageView {

    private static final long ROUND_MS = 800;
    private boolean loading;

    public LoadingAnimImageView(Context context) {
        this(context, null);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageResource(R.drawable.loading_anim_ring);
        }
    }

    public void startAnim() {
        loading = true;
        if (getVisibility() != VISIBLE) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ROUND_MS);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopAnim() {
        loading = false;
        clearAnimation();
    }

    public void startAnimation() {
        startAnim();
    }

    public void startLoading() {
        startAnim();
    }

    public void startLoadingAnim() {
        startAnim();
    }

    public void stopAnimation() {
        stopAnim();
    }

    public void stopLoading() {
        stopAnim();
    }

    public void stopLoadingAnim() {
        stopAnim();
    }

    /**
     * A hidden view does not spin; it picks the spin up again when shown while still loading.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }
        if (visibility != VISIBLE) {
            clearAnimation();
        } else if (loading && getAnimation() == null) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
