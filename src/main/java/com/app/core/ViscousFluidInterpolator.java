/*
 * Provides an Interpolator with a viscous-fluid or ease-out curve, plus static helpers for a
 * pull-to-refresh layout. The helpers cover dp/px conversion, whether the view under a touch point
 * can still scroll, flinging common scrollable types, and measuring a view's height. The two
 * scroll checks walk children from the highest index to the first one containing the point. They
 * shift the shared PointF into that child's coordinates and restore it after recursing.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.kernel.R;

public class ViscousFluidInterpolator
  implements Interpolator
{
  /**
   * These are mutable public statics. getInterpolation compares only against MODE_LINEAR, so any
   * other mode value gets the fluid curve.
   */
  public static int MODE_FLUID = 0;
  public static int MODE_LINEAR = 1;
  private int mode;
  private static final float VISCOUS_SCALE = 8.0F;
  /**
   * Read once when the class loads, from the system display metrics.
   */
  private static float density = Resources.getSystem().getDisplayMetrics().density;

  /**
   * Scales the curve so that input 1 maps to 1: viscousFluid(1) is about 0.99942, giving about
   * 1.00058.
   */
  private static final float viscousInverse = 1.0F / viscousFluid(1.0F);
  /**
   * This works out to 1 - 1, that is 0, apart from float rounding.
   */
  private static final float viscousOffset = 1.0F - viscousInverse * viscousFluid(1.0F);

  public ViscousFluidInterpolator(int mode) {
    this.mode = mode;
  }

  public static float pxToDp(int px)
  {
    return px / density;
  }

  public static boolean canScrollDownInTree(@NonNull View target, PointF reusePointF, boolean strict)
  {
    // A visible target that can still scroll in the positive direction answers false without
    // looking at children.
    if ((target.canScrollVertically(1)) && (target.getVisibility() == View.VISIBLE)) {
      return false;
    }
    // Views that count as scrollable are not descended into; for other groups only the first child
    // hit from the highest index decides.
    if (((target instanceof ViewGroup)) && (reusePointF != null) && (!isScrollableView(target))) {
      ViewGroup vg = (ViewGroup)target;
      int i = vg.getChildCount();
      PointF offset = new PointF();
      while (i > 0) {
        View child = vg.getChildAt(i - 1);
        if (isTouchInChild(vg, child, reusePointF.x, reusePointF.y, offset)) {
          // A touched child tagged fixed or fixed-top ends the search with false.
          Object tag = child.getTag(R.id.srl_tag);
          if (("fixed".equals(tag)) || ("fixed-top".equals(tag)))
          {
            return false;
          }

          // Example: point (50,120) with parent scrollY 0 and a child at left 0, top 100 becomes
          // (50,20) for the child. It is shifted back after the call, so the caller's PointF is
          // unchanged.
          reusePointF.offset(offset.x, offset.y);
          boolean result = canScrollDownInTree(child, reusePointF, strict);
          reusePointF.offset(-offset.x, -offset.y);
          return result;
        }
        i--;
      }
    }

    // With no child under the point, strict gives true; otherwise the result is whether the target
    // can scroll in the negative direction.
    return (strict) || (target.canScrollVertically(-1));
  }

  public static boolean canScrollUpInTree(@NonNull View target, PointF reusePointF)
  {
    if ((target.canScrollVertically(-1)) && (target.getVisibility() == View.VISIBLE)) {
      return false;
    }
    // Unlike the downward check, scrollable views are descended into here, the stopping tags are
    // fixed and fixed-bottom, and no match returns true.
    if (((target instanceof ViewGroup)) && (reusePointF != null)) {
      ViewGroup vg = (ViewGroup)target;
      int i = vg.getChildCount();
      PointF offset = new PointF();
      while (i > 0) {
        View child = vg.getChildAt(i - 1);
        if (isTouchInChild(vg, child, reusePointF.x, reusePointF.y, offset)) {
          Object tag = child.getTag(R.id.srl_tag);
          if (("fixed".equals(tag)) || ("fixed-bottom".equals(tag)))
          {
            return false;
          }

          reusePointF.offset(offset.x, offset.y);
          boolean result = canScrollUpInTree(child, reusePointF);
          reusePointF.offset(-offset.x, -offset.y);
          return result;
        }
        i--;
      }
    }

    return true;
  }

  public static int dpToPx(float dp)
  {
    // Adding 0.5 before truncating rounds positive values to nearest: 10dp at density 2.75 gives
    // 27.5 + 0.5, so 28.
    return (int)(dp * density + 0.5F);
  }

  public static void flingView(View view, int velocity)
  {
    // Types are tried in this order; WebView and RecyclerView get only a vertical fling, and any
    // other view is ignored.
    if ((view instanceof ScrollView))
    {
      ((ScrollView)view).fling(velocity);
    }
    else if ((view instanceof AbsListView))
    {
      ((AbsListView)view).fling(velocity);
    }
    else if ((view instanceof WebView))
    {
      ((WebView)view).flingScroll(0, velocity);
    }
    else if ((view instanceof NestedScrollView))
    {
      ((NestedScrollView)view).fling(velocity);
    }
    else {
      if (!(view instanceof RecyclerView)) return;

      ((RecyclerView)view).fling(0, velocity);
    }
  }

  public static boolean isScrollableView(View view)
  {
    // Also true for any NestedScrollingChild or ScrollingView, which includes RecyclerView and
    // NestedScrollView.
    return ((view instanceof AbsListView)) || ((view instanceof ScrollView)) || ((view instanceof ScrollingView)) || ((view instanceof WebView)) || ((view instanceof NestedScrollingChild));
  }

  public static boolean isNestedScrollableView(View view)
  {
    return (isScrollableView(view)) || ((view instanceof ViewPager)) || ((view instanceof NestedScrollingParent));
  }

  public static boolean isTouchInChild(@NonNull View parent, @NonNull View child, float parentX, float parentY, PointF offset)
  {
    if (child.getVisibility() != View.VISIBLE) {
      return false;
    }
    float[] point = new float[2];
    point[0] = parentX;
    point[1] = parentY;
    // Moves the point into child coordinates by adding the parent's scroll and subtracting the
    // child's left and top. The bounds are half-open, so x equal to the width falls outside.
    point[0] += parent.getScrollX() - child.getLeft();
    point[1] += parent.getScrollY() - child.getTop();
    boolean isInView = (point[0] >= 0.0F) && (point[1] >= 0.0F) && (point[0] < child.getWidth()) && (point[1] < child.getHeight());
    if ((isInView) && (offset != null)) {
      offset.set(point[0] - parentX, point[1] - parentY);
    }
    return isInView;
  }

  public static int measureViewHeight(View layoutView) {
    ViewGroup.LayoutParams lp = layoutView.getLayoutParams();
    // Missing layout params default to MATCH_PARENT width and WRAP_CONTENT height (-1, -2).
    if (lp == null) { lp = new ViewGroup.LayoutParams(-1, -2);
    }
    // A parent spec of 0 is size 0 in UNSPECIFIED mode, so a positive lp.width is used exactly,
    // while MATCH_PARENT and WRAP_CONTENT leave the width unconstrained.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

    int lpHeight = lp.height;
    int childHeightSpec;
    // Only a positive lp.height is forced exactly; other values are measured unconstrained, giving
    // the view's natural height.
    if (lpHeight > 0)
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
    else {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    layoutView.measure(childWidthSpec, childHeightSpec);

    return layoutView.getMeasuredHeight();
  }

  public static void scrollListViewBy(@NonNull AbsListView listView, int consumed) {
    listView.scrollListBy(consumed);
  }

  private static float viscousFluid(float x) {
    // Input is scaled by 8. Below 1 the curve is x - (1 - e^-x); at and above 1 it approaches 1
    // exponentially, mapped onto [e^-1, 1], so both branches meet at about 0.3679 when x is 1.
    x *= 8.0F;
    float f;
    if (x < 1.0F) {
      f = x - (1.0F - (float)Math.exp(-x));
    } else {
      f = 1.0F - (float)Math.exp(1.0F - x);
      f = 0.36787945F + f * 0.63212055F;
    }
    return f;
  }

  @Override
  public float getInterpolation(float input)
  {
    if (this.mode == MODE_LINEAR) {
      // MODE_LINEAR returns the quadratic ease-out 1 - (1 - t)^2, so input 0.5 gives 0.75.
      return 1.0F - (1.0F - input) * (1.0F - input);
    }
    float interpolated = viscousInverse * viscousFluid(input);
    // At input 0 the fluid curve is 0, so the offset is skipped and the output starts exactly at
    // 0.
    if (interpolated > 0.0F) {
      interpolated += viscousOffset;
    }
    return interpolated;
  }
}
