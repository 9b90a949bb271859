/*
 * Moves a point from a start position to a final one over time: callers start a run, poll
 * computeScrollOffset each frame, then read getCurrX and getCurrY. startScroll and
 * startScrollDuration set SCROLL_MODE and record the start time and deltas. Polling then
 * interpolates from elapsed animation time until the duration passes and snaps to the final
 * position. The FLING_MODE branch instead reads a spline table built once by the static block and
 * clamps to the min and max bounds.
 */
package com.app.core;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller2 {
   private int mode;
   private int duration;
   private int finalX;
   //最终横纵坐标
   private int finalY;
   private float deltaX;
   private float deltaY;
   private int maxX;
   private int minY;
   private int maxY;
   private long startTime;
   private boolean finished;
   //是否完成
   private Interpolator interpolator;
   //插值器
   private final float ppi;
   private int currentY;
   private static float DECELERATION_RATE = (float)(Math.log(0.75D) / Math.log(0.9D));
   private static float DEFAULT_VELOCITY = 800.0F;
   private static float splineInflection = 0.0F;
   private static float splineStart = 0.4F;
   private static float splineEnd = 0.6F;
   private static float splineNormalize = 1.0F;
   /**
    * Sampled curve for FLING_MODE, one entry per hundredth of the duration, so 101 entries for
    * indices 0 to 100.
    */
   private static final float[] SPLINE_POSITION = new float[101];
   private int currentX;
   private float velocity;
   private float deceleration;
   private static final int FLING_MODE = 1;

   /**
    * density times 160 gives pixels per inch, so deceleration scales with screen density and with
    * friction.
    */
   private float computeDeceleration(float friction) {
      return this.ppi * 386.0878F * friction;
   }

   static {
      byte NUM_SAMPLES = 100;
      // Kept across samples: alpha only grows and the curve rises, so a later match never lies
      // left of the previous one.
      float x_min = 0.0F;

      for (int i = 0; i <= NUM_SAMPLES; ++i) {
         float alpha = (float) i / NUM_SAMPLES;
         float x_max = 1.0F;

         float x;
         float tx;
         float coef;
         // bisection search for the curve parameter matching this sample
         while (true) {
            x = x_min + (x_max - x_min) / 2.0F;
            coef = 3.0F * x * (1.0F - x);
            // tx is the cubic Bezier with control values 0, splineStart, splineEnd and 1; it rises
            // from 0 to 1, so bisection on x converges.
            tx = x * x * x + ((1.0F - x) * splineStart + x * splineEnd) * coef;
            if (Math.abs(tx - alpha) < 1.0E-5) {
               break;
            }

            if (tx > alpha) {
               x_max = x;
            } else {
               x_min = x;
            }
         }

         // Stores 3x(1-x) plus x cubed at the matched x; for alpha 0.5 the match is x 0.5 (tx
         // 0.125 + 0.375), and the entry is 0.75 + 0.125 = 0.875.
         SPLINE_POSITION[i] = coef + x * x * x;
      }

      SPLINE_POSITION[NUM_SAMPLES] = 1.0F;
      splineInflection = 8.0F;
      // Must be 1 before the next call so that splineFlingDistance(1) returns the raw distance;
      // with inflection 8 that is about 0.99942, which makes splineNormalize about 1.00058.
      splineNormalize = 1.0F;
      splineNormalize = 1.0F / splineFlingDistance(1.0F);
   }

   /**
    * At x = 1 both branches give e^-1, about 0.36788, so the curve has no jump where the formula
    * switches.
    */
   static float splineFlingDistance(float velocity) {
      float x = velocity * splineInflection;
      float scaledDistance;
      if (x < 1.0F) {
         scaledDistance = x - (1.0F - (float)Math.exp((double)(-x)));
      } else {
         scaledDistance = 0.36787945F + (1.0F - (float)Math.exp((double)(1.0F - x))) * 0.63212055F;
      }

      return scaledDistance * splineNormalize;
   }

   private static final int DEFAULT_DURATION = 3000;
   private int minX;

   private static final int SCROLL_MODE = 0;

   public int getDuration() {
      return this.duration;
   }

   /**
    * Jumps to the final position and marks the run finished, so the next computeScrollOffset
    * returns false.
    */
   public void abortAnimation() {
      this.currentX = this.finalX;
      this.currentY = this.finalY;
      this.finished = true;
   }

   /**
    * Returns false only once finished. The call that reaches the end still returns true.
    * SCROLL_MODE scrolls linearly, FLING_MODE uses the table.
    */
   public boolean computeScrollOffset() {
      if (this.finished) {
         return false;
      } else {
         int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
         if (timePassed < this.duration) {
            if (this.mode == SCROLL_MODE) {
               // splineNormalize is slightly above 1: with dx 1000, 1500 ms into a 3000 ms run
               // gives round(500.29) = 500.
               float timeCoef = (float)timePassed * this.invDuration * splineNormalize;
               this.currentX = this.startXPos + Math.round(this.deltaX * timeCoef);
               this.currentY = this.startYPos + Math.round(this.deltaY * timeCoef);
            } else if (this.mode == FLING_MODE) {
               float timeCoef = (float)timePassed / (float)this.duration;
               // timePassed is below duration here, so timeCoef stays under 1 and index stays
               // within 0 to 99, which keeps index + 1 inside the table.
               int index = (int)(timeCoef * (float)NUM_SAMPLES);
               float tStart = (float)index / (float)NUM_SAMPLES;
               float tEnd = (float)(index + 1) / (float)NUM_SAMPLES;
               float velocityCoef = SPLINE_POSITION[index];
               // Linear interpolation between neighbouring samples: timeCoef 0.505 gives index 50
               // and a value halfway between entries 50 and 51.
               float velocityCoef1 = velocityCoef + (timeCoef - tStart) / (tEnd - tStart) * (SPLINE_POSITION[index + 1] - velocityCoef);
               this.currentX = this.startXPos + Math.round(velocityCoef1 * (float)(this.finalX - this.startXPos));
               this.currentX = Math.min(this.currentX, this.maxX);
               this.currentX = Math.max(this.currentX, this.minX);
               this.currentY = this.startYPos + Math.round(velocityCoef1 * (float)(this.finalY - this.startYPos));
               this.currentY = Math.min(this.currentY, this.maxY);
               this.currentY = Math.max(this.currentY, this.minY);
               if (this.currentX == this.finalX && this.currentY == this.finalY) {
                  this.finished = true;
               }
            }
         } else {
            // Once the duration has passed, the position is set exactly to finalX and finalY,
            // which removes any rounding left by the last frame.
            this.currentX = this.finalX;
            this.currentY = this.finalY;
            this.finished = true;
         }

         return true;
      }
   }

   private float invDuration;
   private int startXPos;
   private int startYPos;

   public int timePassed() {
      return (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
   }

   public void extendDuration(int extend) {
      // Extends the run to extend ms from now: 1200 ms elapsed with extend 500 gives 1700.
      // invDuration must follow.
      int duration = this.timePassed() + extend;
      this.duration = duration;
      this.invDuration = 1.0F / (float)duration;
      this.finished = false;
   }

   public float getCurrVelocity() {
      return this.velocity - this.deceleration * (float)this.timePassed() / 2000.0F;
   }

   public final void setFinished(boolean finished) {
      this.finished = finished;
   }

   public final int getCurrX() {
      return this.currentX;
   }

   public final int getCurrY() {
      return this.currentY;
   }

   public final int getStartX() {
      return this.startXPos;
   }

   public final int getFinalX() {
      return this.finalX;
   }

   public final int getStartXPos() {
      return this.startXPos;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final int getStartYPos() {
      return this.startYPos;
   }

   public Scroller2(Context context) {
      this(context, (Interpolator)null);
   }

   /**
    * True only while running and when each velocity's sign matches the sign of that axis's travel;
    * an axis with no travel matches only a zero velocity.
    */
   public boolean isScrollingInDirection(float xvel, float yvel) {
      return !this.finished && Math.signum(xvel) == Math.signum((float)(this.finalX - this.startXPos)) && Math.signum(yvel) == Math.signum((float)(this.finalY - this.startYPos));
   }

   /**
    * Keeps the start time and duration, so the remaining time covers the new distance; clearing
    * finished lets polling resume.
    */
   public void setFinalX(int newX) {
      this.finalX = newX;
      this.deltaX = (float)(newX - this.startXPos);
      this.finished = false;
   }

   public final void setFriction(float friction) {
      this.deceleration = this.computeDeceleration(friction);
   }

   public void setFinalY(int newY) {
      this.finalY = newY;
      this.deltaY = (float)(newY - this.startYPos);
      this.finished = false;
   }

   private static final int NUM_SAMPLES = 100;

   public void startScroll(int startX, int startY, int dx, int dy) {
      this.startScrollDuration(startX, startY, dx, dy, DEFAULT_DURATION);
   }

   public Scroller2(Context context, Interpolator interpolator) {
      this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 8);
   }

   /**
    * Starts finished, so computeScrollOffset returns false until a scroll is started; deceleration
    * uses the system scroll friction until setFriction changes it.
    */
   public Scroller2(Context context, Interpolator interpolator, boolean flywheel) {
      this.finished = true;
      this.interpolator = interpolator;
      this.ppi = (context.getResources().getDisplayMetrics()).density * 160.0F;
      this.deceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
   }

   /**
    * A duration of 0 or less makes the first poll find timePassed not below duration, so it snaps
    * straight to the final position.
    */
   public void startScrollDuration(int startX, int startY, int dx, int dy, int duration) {
      this.mode = SCROLL_MODE;
      this.finished = false;
      this.duration = duration;
      this.startTime = AnimationUtils.currentAnimationTimeMillis();
      this.startXPos = startX;
      this.startYPos = startY;
      this.finalX = startX + dx;
      this.finalY = startY + dy;
      this.deltaX = (float)dx;
      this.deltaY = (float)dy;
      this.invDuration = 1.0F / (float)this.duration;
   }
}
