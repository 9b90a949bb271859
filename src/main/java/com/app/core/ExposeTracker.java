/*
 * Reports whether each item a RecyclerView currently shows is more than half visible along the
 * list's scroll axis. bind stores the list and the listener and adds a scroll listener that reruns
 * checkExposure on every scroll step and scroll state change; checkExposure can also be called
 * directly. It asks the layout manager for the first and last visible positions and walks that
 * range. It passes each attached view to checkViewExposed, which measures the view's on-screen
 * rectangle. The enabled flag, which can change at any time, turns every report into a not-visible
 * one.
 */
package com.app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenretec.ui.scroll.OnItemExposeListener;

public class ExposeTracker {

    private RecyclerView recyclerView;

    private OnItemExposeListener exposeListener;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * When false, views that pass the shown checks are still reported, but always as not visible.
     */
    private boolean enabled = true;

    public ExposeTracker() {}

    public ExposeTracker(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 合并多个开始和结束的索引位置
     */
    private int[] mergeVisiblePositions(int[] starts, int[] ends) {
        // Takes the smallest start and the largest end across spans, so the result covers every
        // visible item; for example, starts {4, 2, 3} and ends {7, 9, 8} give {2, 9}. Null or
        // empty input returns null, which checkExposure treats as nothing to check.
        int[] result = null;
        if (starts == null || ends == null || starts.length <= 0 || ends.length <= 0) return result;

        int startResult = starts[0];
        int endResult = ends[0];
        for (int i = 1; i < starts.length; i++) {
            if (startResult > starts[i]) {
                startResult = starts[i];
            }
        }
        for (int i = 1; i < ends.length; i++) {
            if (endResult < ends[i]) {
                endResult = ends[i];
            }
        }

        return new int[]{startResult, endResult};
    }

    /**
     * 获取GridLayoutManage可见的开始和结束项的位置
     */
    private int[] getGridVisiblePositions(final GridLayoutManager layout) {
        // A null manager leaves both entries at 0.
        final int[] result = new int[2];
        if (layout == null) return result;

        result[0] = layout.findFirstVisibleItemPosition();
        result[1] = layout.findLastVisibleItemPosition();

        return result;
    }

    /**
     * 获取LinearLayoutManager可见的开始和结束项的位置
     */
    private int[] getLinearVisiblePositions(final LinearLayoutManager layout) {
        final int[] result = new int[2];
        if (layout == null) return result;

        result[0] = layout.findFirstVisibleItemPosition();
        result[1] = layout.findLastVisibleItemPosition();

        return result;
    }

    /**
     * 获取StaggeredGridLayoutManager可见的开始和结束项的位置
     */
    private int[] getStaggeredVisiblePositions(final StaggeredGridLayoutManager layout) {
        if (layout == null) return null;
        // Each span has its own first and last visible position, so the arrays are sized by span
        // count and then merged into one range.
        int[] first = new int[layout.getSpanCount()];
        int[] last = new int[layout.getSpanCount()];

        layout.findFirstVisibleItemPositions(first);
        layout.findLastVisibleItemPositions(last);

        return mergeVisiblePositions(first, last);
    }

    /**
     * 检查单个视图的可见性并通知监听器
     */
    private void checkViewExposed(View view, int position, int orientation) {
        if (view == null) return;
        // Views that are hidden, not in a shown hierarchy, or fully off screen get no callback at
        // all, not even a not-visible one.
        if (view.getVisibility() == View.VISIBLE && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            Rect rect = new Rect();
            boolean isGlobalVisibleRect = view.getGlobalVisibleRect(rect);
            // Only the scroll axis counts, and the visible part must be strictly more than half. A
            // view measured 300 pixels tall reports visible at 151 visible pixels and not visible
            // at 150. Integer division rounds the half down, so a 301-pixel view also needs 151.
            boolean visibleVertical = (orientation == RecyclerView.VERTICAL && rect.height() > (view.getMeasuredHeight() / 2));
            boolean visibleHorizontal = (orientation == RecyclerView.HORIZONTAL && rect.width() > (view.getMeasuredWidth() / 2));
            boolean isHalfVisible = visibleVertical || visibleHorizontal;
            if (exposeListener != null) {
                if (isGlobalVisibleRect && enabled && isHalfVisible) {
                    exposeListener.onItemViewVisible(true, position);
                } else exposeListener.onItemViewVisible(false, position);
            }
        }
    }

    /**
     * 检查RecyclerView所有可见的节点
     */
    public void checkExposure() {
        // Returns without reporting anything when no list is bound, or when the list is hidden,
        // not shown, or entirely off screen.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown()) return;
        Rect rect = new Rect();
        if (!recyclerView.getGlobalVisibleRect(rect)) return;

        // Any Throwable from the layout manager or the listener is printed and swallowed, so a
        // check never passes an error on to the scroll callback or the caller.
        try {
            int layoutType = 0;
            int[] visiblePositions = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                visiblePositions = getLinearVisiblePositions(linearLayoutManager);
                layoutType = linearLayoutManager.getOrientation();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                visiblePositions = getGridVisiblePositions(gridLayoutManager);
                layoutType = gridLayoutManager.getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                visiblePositions = getStaggeredVisiblePositions(staggeredGridLayoutManager);
                layoutType = staggeredGridLayoutManager.getOrientation();
            }
            if (visiblePositions == null || visiblePositions.length < 2) return;
            int start = visiblePositions[0];
            int end = visiblePositions[1];
            // The range is inclusive at both ends; positions without an attached view yield null
            // and are skipped by checkViewExposed.
            for (int position = start; position <= end; position++) {
                checkViewExposed(layoutManager.findViewByPosition(position), position, layoutType);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only affects later checks; nothing is re-reported when the flag changes.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 绑定列表到RecyclerView，同时添加可见项变化回调
     */
    public void bind(RecyclerView recyclerView, OnItemExposeListener onItemExposeListener) {
        // The listener and list are stored even when the list is hidden, but the scroll hook is
        // attached only if the list is visible now. Each call replaces the previous scroll listener.
        this.exposeListener = onItemExposeListener;
        if (this.recyclerView != null && scrollListener != null) this.recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = null;
        this.recyclerView = recyclerView;
        if(recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) return;
        // All three scroll states and every onScrolled delta trigger a full check, so the listener
        // can receive the same position many times in a row and must tolerate repeats.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        checkExposure();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkExposure();
            }
        };
        this.recyclerView.addOnScrollListener(scrollListener);
    }
}
