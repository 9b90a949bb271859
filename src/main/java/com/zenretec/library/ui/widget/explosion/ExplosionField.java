/*
 * Runs a shake-then-shatter effect on other views, using a full-size overlay that adds itself to
 * the Activity's content container when it is constructed. explode first jitters the target for
 * 150 ms. explodeView then captures the view into a bitmap and wraps it in a TileAnimator built
 * with the particle factory, while the real view shrinks and fades. The overlay's onDraw meanwhile
 * paints the tiles of every registered animator. particles holds the running tile animators for
 * drawing, and particlesByView marks views already in progress so that repeat calls are ignored
 * until the explosion ends. Calling cancel, or a finishing or destroyed Activity, stops the
 * animators from inside their update callbacks.
 */
package com.zenretec.library.ui.widget.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.BitmapTileSplitter;
import com.app.core.BitmapUtils;
import com.app.core.TileAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class ExplosionField extends View {
    /**
     * Tile animators that are currently running. onDraw draws them in insertion order, and each
     * one removes itself when it ends.
     */
    private ArrayList<TileAnimator> particles;
    /**
     * A key that is present means the view is busy. It maps to null during the shake and to its
     * TileAnimator once the tiles start.
     */
    private HashMap<View, TileAnimator> particlesByView;
    private ExplosionListener listener;
    private BitmapTileSplitter particleFactory;
    /**
     * Set by cancel and cleared when explode starts a new shake. While it is set, onDraw draws
     * nothing and the update listeners cancel their animators.
     */
    private boolean cancelled;
    /**
     * Only the most recent shake animator is kept, so cancel stops just that one directly. Earlier
     * shakes stop through the cancelled check in their update listener.
     */
    private ValueAnimator animator;

    /**
     * 爆炸回调监听器类
     */
    public static abstract class ExplosionListener {
        /**
         * On shake view start.
         */
        protected void onShakeStart() {
        }

        /**
         * On shake view end.
         */
        protected void onShakeEnd() {
        }

        /**
         * On shake explosion end.
         */
        protected void onExplosionEnd() {
        }
    }

    /**
     * 创建爆炸区域并添加到Activity的内容视图中
     *
     * @param bitmapTileSplitter 粒子工厂，不能为空
     */
    public ExplosionField(Context context, BitmapTileSplitter bitmapTileSplitter) {
        super(context);
        initialize(bitmapTileSplitter);
    }

    private void attachToActivity(Activity activity) {
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }

        // -1 is MATCH_PARENT for both sides, so the overlay is appended over the whole content
        // area, above the existing children.
        rootView.addView(this, new ViewGroup.LayoutParams(-1, -1));
    }

    private void initialize(BitmapTileSplitter bitmapTileSplitter) {
        if (bitmapTileSplitter == null)
            throw new NullPointerException("粒子工厂不能为空");
        particles = new ArrayList();
        particlesByView = new HashMap();
        particleFactory = bitmapTileSplitter;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        attachToActivity((Activity) getContext());
    }

    private boolean hasValidHost() {
        Context context = getContext();
        // Every callback goes through isHostUnavailable to stop work once the Activity is
        // finishing or destroyed.
        return context instanceof Activity
                && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed();
    }

    public void cancel() {
        cancelled = true;
        if (animator != null)
            animator.cancel();
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setListener(ExplosionListener listener) {
        this.listener = listener;
    }


    /**
     * 把一个控件炸成渐消的小块
     *
     * @param myView       操作的View
     * @param shouldRevert 是否在动画结束后恢复原状
     * @param delay        动画延时
     */
    public void explode(View myView, boolean shouldRevert, long delay) {
        if (myView == null)
            return;
        // A view that is already shaking or exploding is ignored. Its entry is removed when
        // its tile animation ends.
        if (particlesByView != null && particlesByView.containsKey(myView)) {
            return;
        }
        // Hidden or fully transparent views are skipped.
        if (myView.getVisibility() != View.VISIBLE || myView.getAlpha() == 0) {
            return;
        }
        Rect myViewRect = new Rect();
        myView.getGlobalVisibleRect(myViewRect);
        // Subtracting the parent's top and the top of the window's visible frame converts the
        // global visible rectangle into the overlay's own coordinates. Example: a global top of
        // 300, a frame top of 60 and a parent top of 0 give a top of 240.
        int statusBarHeight = ((ViewGroup) getParent()).getTop();
        Rect contentViewRect = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(contentViewRect);
        myViewRect.offset(0, -statusBarHeight - contentViewRect.top);
        // A visible rect of zero width or zero height, such as a view scrolled fully out of sight,
        // does nothing and leaves no busy entry.
        if (myViewRect.width() != 0 && myViewRect.height() != 0) {
            cancelled = false;
            if (particlesByView != null)
                particlesByView.put(myView, null);


            animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                Random random = new Random();

                public void onAnimationUpdate(ValueAnimator param3ValueAnimator) {
                    if (!isHostUnavailable() && myView != null
                            && !isCancelled()) {
                        // Each frame moves the view by a random offset of up to 2.5 percent of its
                        // size in either direction. For a 200 px wide view, translationX lies
                        // between -5 and 5 px.
                        myView.setTranslationX((random.nextFloat() - 0.5F) * myView.getWidth() * 0.05F);
                        myView.setTranslationY((random.nextFloat() - 0.5F) * myView.getHeight() * 0.05F);
                        return;
                    }
                    // Once the Activity is gone or cancel was called, the shake stops itself on
                    // its next frame.
                    if (param3ValueAnimator != null)
                        param3ValueAnimator.cancel();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator param3Animator) {
                    if (isHostUnavailable() || myView == null)
                        return;
                    if (getListener() != null)
                        getListener().onShakeEnd();
                    // The explosion uses the rect measured before the shake, so the tiles start
                    // where the view was at rest.
                    explodeView(myView, myViewRect, shouldRevert);
                }

                public void onAnimationStart(Animator param3Animator) {
                    if (isHostUnavailable())
                        return;
                    if (getListener() != null)
                        getListener().onShakeStart();
                }
            });
            if (delay > 0) {
                animator.setStartDelay(delay);
            }
            animator.start();
        }
    }

    private void explodeView(View myView, Rect myViewRect, boolean shouldRevert) {
        if (particles == null || particlesByView == null) {
            return;
        }
        // The bitmap is taken of the view in its current, possibly jittered, state, before the
        // shrink starts.
        final TileAnimator tileAnimator = new TileAnimator(
                this, BitmapUtils.captureView(myView), myViewRect, particleFactory);
        particles.add(tileAnimator);
        // Replaces the null placeholder, so the view stays marked busy until its tiles finish.
        particlesByView.put(myView, tileAnimator);
        tileAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Stops the tile animation on the next frame after cancel, or once the Activity is
                // finishing or destroyed.
                if ((ExplosionField.this.isHostUnavailable() || ExplosionField.this.isCancelled()) && valueAnimator != null)
                    valueAnimator.cancel();
            }
        });
        tileAnimator.addListener(new AnimatorListenerAdapter() {
            // Both helpers stop the view's own shrink or revert animation on its next frame once
            // cancel has been called.
            private void cancelOnEndUpdate(ValueAnimator valueAnimator) {
                if (ExplosionField.this.isCancelled() && valueAnimator != null)
                    valueAnimator.cancel();
            }

            private void cancelOnStartUpdate(ValueAnimator valueAnimator) {
                if (ExplosionField.this.isCancelled() && valueAnimator != null)
                    valueAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the Activity is gone, the bookkeeping and the onExplosionEnd callback are
                // skipped.
                if (ExplosionField.this.isHostUnavailable())
                    return;
                if (myView != null && animator != null) {
                    if (shouldRevert) {
                        // Reverting also clears the shake translation. Without revert the view
                        // stays at scale 0 and alpha 0, and a later explode on it returns early
                        // because its alpha is 0.
                        myView.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(0F).translationY(0F).setDuration(150L)
                                .setUpdateListener(this::cancelOnEndUpdate).start();
                    }
                    // Removing both entries lets onDraw drop these tiles and allows the same view
                    // to be exploded again.
                    if (ExplosionField.this.getParticles() != null)
                        ExplosionField.this.getParticles().remove(animator);
                    if (ExplosionField.this.getParticlesByView() != null)
                        ExplosionField.this.getParticlesByView().remove(myView);
                    if (ExplosionField.this.getListener() != null)
                        ExplosionField.this.getListener().onExplosionEnd();
                }

            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (ExplosionField.this.isHostUnavailable())
                    return;
                if (myView != null && animator != null) {
                    // The real view shrinks and fades over 150 ms while the tiles take its place
                    // on the overlay.
                    myView.animate().setDuration(150L).scaleX(0.0F).scaleY(0.0F).alpha(0.0F)
                            .setUpdateListener(this::cancelOnStartUpdate).start();
                }
            }
        });
        tileAnimator.start();
    }

    private boolean isCancelled() {
        return this.cancelled;
    }

    private ArrayList getParticles() {
        return this.particles;
    }

    private HashMap getParticlesByView() {
        return this.particlesByView;
    }

    private ExplosionListener getListener() {
        return this.listener;
    }

    private boolean isHostUnavailable() {
        return !hasValidHost();
    }

    /**
     * 爆炸
     */
    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After cancel, nothing is drawn even though animators may still be registered.
        if (cancelled) {
            return;
        }
        ArrayList<TileAnimator> list = particles;
        if (list == null) {
            return;
        }
        for (TileAnimator tileAnimator : list) {
            if (tileAnimator == null) {
                continue;
            }
            tileAnimator.drawTiles(canvas);
        }
    }

}
