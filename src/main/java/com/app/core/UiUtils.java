/*
 * Converts between dp and px using the display density. Also builds a rounded background with an
 * optional outline that changes while pressed, and sets view background resources while catching
 * any exception.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class UiUtils {

    /**
     * 将dp转换为像素值（px）
     *
     * @param context 上下文，用于获取屏幕像素密度
     * @param dpValue 要转换的密度无关像素（dp）值
     * @return 对应的实际像素（px）值
     */
    public static int dpToPx(@NonNull Context context,float dpValue) {
        // A null context yields 0. Otherwise 0.5 is added before truncation, so 18dp at density
        // 2.75 gives 49.5 + 0.5, truncated to 50 px.
        if (context == null) {
            return 0;
        }
        // 获取当前设备的屏幕像素密度
        final float scale = context.getResources().getDisplayMetrics().density;
        //四舍五入
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 创建一个圆角背景，支持设置边框颜色
     *
     * @param context            上下文
     * @param CommonBackgroundColor 背景颜色
     * @param background         圆角
     * @param needPress          是否显示描边
     * @return 圆角背景
     */
    public static Drawable createRoundedBackground(Context context,int CommonBackgroundColor, int background,boolean needPress) {
        if (context == null) {
            return null;
        }
        // background is the corner radius in px. Zero or a negative value falls back to 18dp,
        // which is 50 px at density 2.75.
        if (background <= 0) {
            background = dpToPx(context,18f);
        }

        //转为像素粗细
        final int strokeWidth = dpToPx(context,1f);
        // CommonBackground
        GradientDrawable CommonBackground =  new GradientDrawable();
        CommonBackground.setCornerRadius(background); // 设置圆角弧度，未指定时为18dp
        CommonBackground.setColor(CommonBackgroundColor);
        if (needPress){
            CommonBackground.setStroke(strokeWidth,Color.parseColor("#D9D9D9"));
        }

        // Pressed background
        final int pressedBackgroundColor = Color.parseColor("#1A000000");
        // The pressed overlay has the same radius. With needPress set, its 1dp outline uses the
        // overlay's own color, while the normal state gets its own 1dp outline.
        GradientDrawable pressBackground = new GradientDrawable();
        pressBackground.setCornerRadius(background);
        pressBackground.setColor(pressedBackgroundColor);
        if (needPress){
            pressBackground.setStroke(strokeWidth,pressedBackgroundColor);
        }

        //集合Background
        LayerDrawable PressBackground = new LayerDrawable(
                new Drawable[] {CommonBackground, pressBackground});
        // State list to handle different states
        StateListDrawable stateList = new StateListDrawable();
        // The pressed state draws the overlay layer on top of the normal background.
        stateList.addState(new int[] {android.R.attr.state_pressed}, PressBackground);
        // The empty state set matches every state, and StateListDrawable uses the first match.
        // This default must therefore be added after the pressed state, or the pressed look would
        // never show.
        stateList.addState(new int[]{}, CommonBackground);

        return stateList;
    }

    /**
     * 将px转换为dp
     *
     * @param context 上下文，用于获取屏幕像素密度
     * @param pxValue 要转换的像素（px）值
     * @return 对应的密度无关像素（dp）值
     */
    public static int pxToDp(@NonNull Context context,float pxValue) {
        // A null context yields 0. Otherwise 50 px at density 2.75 gives 18.18 + 0.5, truncated to
        // 18 dp.
        if (context == null) {
            return 0;
        }
        // 获取当前设备的屏幕像素密度
        final float scale = context.getResources().getDisplayMetrics().density;
        //四舍五入
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 安全地设置ImageView的背景资源
     * 如果资源ID无效或发生异常，不会导致崩溃
     *
     * @param imageView 目标ImageView
     * @param resId 背景资源ID
     */
    public static void setImageBackgroundSafe(ImageView imageView, int resId) {
        // resId 0 is skipped, so passing 0 keeps the current background instead of clearing it as
        // setBackgroundResource(0) would.
        if (imageView == null || resId == 0) {
            return;
        }
        try {
            imageView.setBackgroundResource(resId);
        } catch (Exception e) {
            // Any exception, such as one for an unknown resource id, is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 安全地设置TextView的背景资源
     * 如果资源ID无效或发生异常，不会导致崩溃
     *
     * @param textView 目标TextView
     * @param resId 背景资源ID
     */
    public static void setTextViewBackgroundSafe(TextView textView, int resId) {
        // Same guards as setImageBackgroundSafe: 0 keeps the current background, and exceptions
        // are printed rather than thrown.
        if (textView == null || resId == 0) {
            return;
        }
        try {
            textView.setBackgroundResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
