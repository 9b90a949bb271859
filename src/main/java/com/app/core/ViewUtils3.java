/*
 * Helpers for scrolling lists and scroll views to the top, building background drawables, and
 * debouncing clicks. Each scroll-to-top method starts a smooth scroll and, 100 ms later on a
 * Handler, jumps straight to the top if the view is still below it. Rounded, gradient and stroked
 * GradientDrawables are the building blocks for the fixed button selectors and for
 * StateDrawableBuilder, which picks solid, stroke or gradient colours and wraps normal, pressed
 * and disabled drawables in a StateListDrawable. Colour lookups and dp conversions use the context
 * held by AppHolder.
 */
package com.app.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.library.R;

public class ViewUtils3 {

    private static final String TAG = "vv2";
    private static long lastClickTime;

    /**
     * 滚动RecyclerView到顶部
     * @param recyclerView 目标RecyclerView
     */
    public static void scrollRecyclerToTop(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
        // A no-argument Handler binds to the calling thread's Looper, so these scroll methods must
        // be called on a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The value stays -1 when the layout manager is not a LinearLayoutManager, and
                // findFirstVisibleItemPosition also returns -1 for an empty list; either way the
                // fallback jump below is skipped.
                int findFirstVisibleItemPosition = -1;
                // 平滑滚动后第一个可见项仍不为0时，直接滚动到顶部
                if (layoutManager instanceof LinearLayoutManager) {
                    findFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                if (findFirstVisibleItemPosition > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 100);
    }


    /**
     * 根据颜色资源返回颜色值
     *
     * @param resId 颜色资源的id
     * @return 颜色值
     */
    @ColorInt
    public static int resolveColor(@ColorRes int resId) {
        return ContextCompat.getColor(AppHolder.getContext(), resId);
    }

    /**
     * 创建带圆角的drawable, radius数组分别表示四个角的弧度
     *
     * @param radii 半径数组
     * @param color 背景色
     * @return 一个带圆角的 Drawable对象
     */
    public static Drawable createRoundedDrawable(@Nullable float[] radii, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x/y pair for each corner from top-left clockwise
        // to bottom-left; with null the corners stay square.
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createGradientDrawable(@Nullable float[] radii, @ColorInt int start, @ColorInt int end) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The gradient runs from start at the bottom-left corner to end at the top-right.
        drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        drawable.setColors(new int[]{start, end});
        return drawable;
    }


    /**
     * 创建带边框且带圆角的drawable
     *
     * @param radii       radius数组分别表示四个角的弧度
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @param solid       填充色
     * @return 一个带边框且带圆角的drawable
     */
    public static Drawable createStrokedDrawable(@Nullable float[] radii, int strokeWidth, @ColorInt int strokeColor, @ColorInt int solid) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        // The stroke width is in pixels; the callers in this class convert from dp first.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(solid);
        return drawable;
    }

    /**
     * 生成用于button的默认的drawable selector
     *
     * @return button的drawable selector
     */
    public static Drawable createButtonSelector() {
        // A 20 dp radius and a 1 dp border: at density 3 that is a 60 px radius and a 3 px stroke.
        float radius = DisplayUtils.dpToPxWithContext(AppHolder.getContext(), 20);
        int strokeWidth = DisplayUtils.dpToPxWithContext(AppHolder.getContext(), 1);
        int strokeColor = resolveColor(R.color.main_blue);
        int solid = resolveColor(android.R.color.transparent);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        Drawable colorDrawable = createStrokedDrawable(radii, strokeWidth, strokeColor, solid);
        int bgPressColor = resolveColor(R.color.color_btn_with_border_pressed);
        int textDisableColor = resolveColor(R.color.grey_stroke);

        Drawable colorPressDrawable = createStrokedDrawable(radii, strokeWidth, strokeColor, bgPressColor);
        // The disabled state keeps the transparent fill and swaps only the border colour to grey.
        Drawable colorDisableDrawable = createStrokedDrawable(radii, strokeWidth, textDisableColor, solid);

        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches, so pressed is checked
        // before disabled and the empty set goes last as the catch-all; moving it earlier would
        // hide the other entries.
        bg.addState(new int[]{android.R.attr.state_pressed}, colorPressDrawable);
        bg.addState(new int[]{-android.R.attr.state_enabled}, colorDisableDrawable);
        bg.addState(new int[]{}, colorDrawable);
        return bg;
    }

    public static Drawable createDiagnosticButtonSelector() {
        float radius = DisplayUtils.dpToPxWithContext(AppHolder.getContext(), 20);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};

        int bgColor = resolveColor(R.color.main_blue);
        int bgPressColor = resolveColor(R.color.btn_diagnostic_pressed);
        int bgDisableColor = resolveColor(R.color.grey_stroke);

        Drawable colorDrawable = createRoundedDrawable(radii, bgColor);
        Drawable colorPressDrawable = createRoundedDrawable(radii, bgPressColor);
        Drawable colorDisableDrawable = createRoundedDrawable(radii, bgDisableColor);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, colorPressDrawable);
        bg.addState(new int[]{-android.R.attr.state_enabled}, colorDisableDrawable);
        bg.addState(new int[]{}, colorDrawable);
        return bg;
    }

    public static class StateDrawableBuilder {
        private int[] strokeColors; // 边框的三组颜色{正常stroke，正常fill，按下stroke，按下fill，禁用stroke, 禁用fill}
        private int[] solidColors; // 填充色颜色{正常，按下，禁用}
        private int[] gradientColors; // 渐变色颜色{正常左，正常右，按下左，按下右， 禁用}
        private float cornerRadius = 0;
        private int strokeWidth = -1;

        /**
         * -1 marks a stroke width that was never set, which disables the stroke branch in build.
         */
        private static final int unsetValue = -1;
        private static final float defaultCornerRadius = 0;

        public StateDrawableBuilder strokeColors(@ColorInt int... colors) {
            // Only an even count is kept because build reads the colours as stroke and fill pairs;
            // otherwise the earlier value stays.
            if (colors != null && colors.length > 0 && colors.length%2 == 0) {
                this.strokeColors = colors;
            }
            return this;
        }

        public StateDrawableBuilder gradientColors(@ColorInt int... colors) {
            // Fewer than four colours is ignored because build always reads the normal and pressed
            // pairs.
            if (colors != null && colors.length >= 4) {
                this.gradientColors = colors;
            }
            return this;
        }

        public StateDrawableBuilder cornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public StateDrawableBuilder strokeWidthDp(int strokeWidthDp) {
            this.strokeWidth = DisplayUtils.dpToPxWithContext(AppHolder.getContext(), strokeWidthDp);
            return this;
        }

        public StateDrawableBuilder solidColors(@ColorInt int... colors) {
            if (colors != null && colors.length > 0) {
                this.solidColors = colors;
            }
            return this;
        }

        public StateDrawableBuilder strokeWidthPx(int strokeWidthPx) {
            this.strokeWidth = strokeWidthPx;
            return this;
        }

        public StateListDrawable build() {
            // A radius of exactly 0 makes build return null, so cornerRadius must be set to a
            // non-zero value for any drawable to be produced.
            if (cornerRadius == defaultCornerRadius) return null;
            float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            Drawable normalDr = null;
            Drawable pressedDr = null;
            Drawable disabledDr = null;

            // Only one colour source is used, checked in the order solid, stroke, gradient; for
            // example, when solid colours are set, any stroke or gradient colours are ignored.
            if (solidColors != null) {
                normalDr = createRoundedDrawable(radii, solidColors[0]);
                int length = solidColors.length;
                if (length > 1) {
                    pressedDr = createRoundedDrawable(radii, solidColors[1]);
                }
                if (length > 2) {
                    disabledDr = createRoundedDrawable(radii, solidColors[2]);
                }
            } else if (strokeColors != null && strokeWidth != unsetValue) {
                normalDr = createStrokedDrawable(radii, strokeWidth, strokeColors[0], strokeColors[1]);
                int length = strokeColors.length;
                // Two colours give only a normal drawable, four add a pressed one, and six add a
                // disabled one.
                if (length > 3) {
                    pressedDr = createStrokedDrawable(radii, strokeWidth, strokeColors[2], strokeColors[3]);
                }
                if (length > 5) {
                    disabledDr = createStrokedDrawable(radii, strokeWidth, strokeColors[4], strokeColors[5]);
                }
            } else if (gradientColors != null && gradientColors.length >= 4) {
                // 五个颜色： normal-left, normal-right, pressed-left, pressed-right, disabled
                normalDr = createGradientDrawable(radii, gradientColors[0], gradientColors[1]);
                pressedDr = createGradientDrawable(radii, gradientColors[2], gradientColors[3]);
                if (gradientColors.length >= 5) {
                    // 禁用态使用纯色
                    disabledDr = createRoundedDrawable(radii, gradientColors[4]);
                }
            }

            if (normalDr == null && pressedDr == null && disabledDr == null) {
                return null;
            }

            // Uses the same order as the fixed selectors; a state without its own drawable falls
            // through to the normal one.
            StateListDrawable bg = new StateListDrawable();
            if (pressedDr != null) {
                bg.addState(new int[]{android.R.attr.state_pressed}, pressedDr);
            }
            if (disabledDr != null) {
                bg.addState(new int[]{-android.R.attr.state_enabled}, disabledDr);
            }
            if (normalDr != null) {
                bg.addState(new int[]{}, normalDr);
            }
            return bg;
        }
    }

    /**
     * 判断是否在短时间内（0到500毫秒）重复点击
     *
     * @param view 传递view，将存一个时间tag进去
     * @return true表示是快速双击需要拦截掉，false表示不是快速双击，不会拦截
     */
    public static boolean isFastDoubleClick(@NonNull View view) {
        // The parameter is marked @NonNull, but a null view still returns false.
        if (view == null) {
            return false;
        }
        // The timestamp lives in a view tag, so each view is debounced separately.
        final int id = R.id.last_click_time;
        Object tag = view.getTag(id);
        long thisClickTime = System.currentTimeMillis();
        if (tag instanceof Long) {
            long cachedClickTime = (long) tag;
            final long diff = thisClickTime - cachedClickTime;
            // diff must be strictly positive, so a repeated timestamp or a clock set backwards
            // does not count as a double click and overwrites the stored time.
            if (0L < diff && diff < 500L) {
                return true;
            }
        }
        // The time is stored only for clicks that are let through, so a blocked click does not
        // extend the window: clicks at 0, 300 and 600 ms return false, true and false.
        view.setTag(id, thisClickTime);
        return false;
    }

    public static void scrollListToTop(final AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setSelection(0) jumps immediately if the smooth scroll has not reached the first
                // item within 100 ms.
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                }
            }
        }, 100);
    }

    /**
     * 设置ScrollView滚动到顶点
     * @param scroll_view 滚动的scrollView
     */
    public static void scrollViewToTop(final ScrollView scroll_view) {
        if (scroll_view == null) return;
        scroll_view.smoothScrollTo(0, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // scrollTo(0, 0) snaps to the top if the smooth scroll is still short of it after
                // 100 ms.
                if (scroll_view.getScrollY() > 0) {
                    scroll_view.scrollTo(0, 0);
                }
            }
        }, 100);
    }

    public static void setViewBackground(@NonNull View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
