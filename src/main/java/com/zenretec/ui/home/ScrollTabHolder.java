/*
 * Callbacks that a scrolling tab page uses to drive the shared top bar: scroll events, background
 * colour with a progress value, title, icons and visibility.
 */
package com.zenretec.ui.home;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

/**
 * 功能描述：滑动接口，要完成顶部背景渐变
 */

public interface ScrollTabHolder {

    void onScrollViewScroll(NestedScrollView scrollView);

    void onTopBgUpdate(@ColorInt int bgColor, int progress);

    void onTopTitleUpdate(boolean isShow, boolean isClean, String title, @ColorInt int titleColor);

    void onTopIconUpdate(@DrawableRes int resId, boolean isClean);

    void onTopRightIconUpdate(boolean isShow);

    void onTopVisibility(boolean isShow);
}
