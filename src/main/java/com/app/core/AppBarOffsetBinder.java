/*
 * Reports an AppBarLayout's collapse state to a refresh-layout listener. The one static method
 * checks whether the content view is a CoordinatorLayout, then hooks every direct AppBarLayout
 * child so each offset change reports two flags.
 */
package com.app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener;

public class AppBarOffsetBinder {
    public static void bindAppBarListener(View view, RefreshKernel refreshKernel, CoordinatorLayoutListener listener) {
        try {
            // 监听 AppBarLayout 的偏移，通知是否已完全展开或完全折叠
            if (view instanceof CoordinatorLayout) {
                // This is only reached for a CoordinatorLayout; other views leave the refresh
                // layout's nested-scroll setting untouched.
                refreshKernel.getRefreshLayout().setEnableNestedScroll(false);
                ViewGroup viewGroup = (ViewGroup) view;
                // Scans children from last to first. Calling this twice on the same view registers
                // a second listener on each AppBarLayout.
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // Range 300: offset 0 gives (true, false), offset -300 gives 300 +
                                // -300 = 0, so (false, true), and offset -100 gives (false,
                                // false).
                                listener.onCoordinatorUpdate(verticalOffset >= 0,appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the casts, lookups or listener registration is printed and
            // swallowed, so callers never see a failure.
            e.printStackTrace();
        }
    }
}
