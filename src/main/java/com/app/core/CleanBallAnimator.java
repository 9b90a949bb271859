package com.app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The junk balls of the home clean card: each ball starts at a random spot of the card and flies
 * into the scan icon, over and over while the scan runs.
 */
public class CleanBallAnimator {
    public boolean spreadStarted;
    private final Context context;
    private final Random random = new Random();
    private final List<View> balls = new ArrayList<>();
    private final List<Animator> animators = new ArrayList<>();

    public CleanBallAnimator(Context context) {
        this.context = context;
    }

    public void addBall(RelativeLayout parent, Context activity, ImageView target) {
        if (parent == null || target == null) return;
        int size = DisplayUtils.dpToPx(4 + random.nextInt(6));
        View ball = new View(activity == null ? context : activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xCCFFFFFF);
        ball.setBackground(dot);
        parent.addView(ball, new RelativeLayout.LayoutParams(size, size));
        float endX = target.getLeft() + target.getWidth() / 2f - size / 2f;
        float endY = target.getTop() + target.getHeight() / 2f - size / 2f;
        float startX = random.nextInt(Math.max(1, parent.getWidth()));
        float startY = random.nextInt(Math.max(1, parent.getHeight()));
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(ball, "translationX", startX, endX);
        ObjectAnimator y = ObjectAnimator.ofFloat(ball, "translationY", startY, endY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ball, "alpha", 1f, 0f);
        for (ValueAnimator animator : new ValueAnimator[]{x, y, alpha}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(random.nextInt(800));
        }
        set.playTogether(x, y, alpha);
        set.setDuration(800 + random.nextInt(700));
        set.start();
        balls.add(ball);
        animators.add(set);
    }

    public void stop() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    public void clearBalls() {
        stop();
        for (View ball : balls) {
            if (ball.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) ball.getParent()).removeView(ball);
            }
        }
        balls.clear();
        spreadStarted = false;
    }
}
