/*
 * Lets a view use a React background drawable for color, border and radius without replacing the
 * view's own background. The drawable is created on first use by getOrCreateBackgroundDrawable,
 * which installs it on the view. Every setter then changes that one shared instance. release
 * clears the view's background and drops both references.
 */
package com.app.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.facebook.react.views.view.ReactViewBackgroundDrawable;

/**
 * <p>
 *    延迟创建 ReactViewBackgroundDrawable：第一次需要时才创建，
 *    并与 View 原有背景叠加后设置为 View 的背景。
 * </p>
 */
public class ReactBackgroundHelper {

    private View view;
    @Nullable
    private ReactViewBackgroundDrawable backgroundDrawable;

    private int cachedColor = 0;

    public ReactBackgroundHelper(View view) {
        this.view = view;
    }

    /**
     * After this call the helper holds no view, so no further setter or getBorderWidth may be
     * called.
     */
    public void release(){
        ViewCompat.setBackground(this.view,null);
        this.view = null;
        this.backgroundDrawable = null;
    }

    private ReactViewBackgroundDrawable getOrCreateBackgroundDrawable() {
        if (backgroundDrawable == null) {
            backgroundDrawable = new ReactViewBackgroundDrawable(view.getContext());
            Drawable backgroundDrawableBase = this.view.getBackground();
            ViewCompat.setBackground(this.view, (Drawable) null);
            if (backgroundDrawableBase == null) {
                ViewCompat.setBackground(this.view, backgroundDrawable);
            } else {
                // LayerDrawable draws its layers in array order, so the React drawable sits
                // beneath the view's original background.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, backgroundDrawableBase});
                ViewCompat.setBackground(this.view, layerDrawable);
            }
        }
        return backgroundDrawable;
    }

    public void setBorderStyle(@Nullable String style) {
        ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
        backgroundDrawable.setBorderStyle(style);
    }

    public int getCachedColor() {
        return cachedColor;
    }

    public int getBorderWidth(int position) {
        ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
        // Truncates the width to an int and reports 0 when no width is set for that position.
        return (int) backgroundDrawable.getBorderWidthOrDefaultTo(0, position);
    }

    /**
     * Sets the radius and border width for one position in a single call, both on the same lazily
     * created drawable.
     */
    public void setBorderRadiusAt(int position, float radius , float borderWidth) {
        ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
        backgroundDrawable.setRadius(radius,position);
        backgroundDrawable.setBorderWidth(position,borderWidth);
    }

    public void setBackgroundColor(int color) {
        // 颜色为 0 且尚未创建背景时无需创建
        if (color != 0 || backgroundDrawable != null) {
            ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
            backgroundDrawable.setColor(color);
        }
    }

    public void setBorderRadius(float radius) {
        ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
        backgroundDrawable.setRadius(radius);
    }

    public void setBorderWidth(float width, int index) {
        ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
        backgroundDrawable.setBorderWidth(index,width);
    }

    /**
     * Has the same effect as the overload above, with the arguments swapped.
     */
    public void setBorderWidth(int index,float borderWidth) {
        ReactViewBackgroundDrawable backgroundDrawable = getOrCreateBackgroundDrawable();
        backgroundDrawable.setBorderWidth(index,borderWidth);
    }

}
