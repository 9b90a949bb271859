/*
 * Lays out a row of equal-width tab cells built from a TabCollection of BottomTabItem. setItems
 * has each item create its view, tags the view with its position, attaches a shared
 * TabClickListener and records the item in tabViews by name and in tabKeys by position. The
 * selected item and its view are tracked so a click on the current tab is ignored. A tab click is
 * forwarded to OnItemClickListener with name, view and position; selection changes only through
 * setSelectedItemView. onMeasure and onLayout split the width inside the padding evenly among all
 * children.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.BottomTabItem;
import com.app.core.CollectionUtils;
import com.app.core.TabCollection;
import com.zenretec.R;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeBottomView extends ViewGroup {

    private static final String TAG = "HomeBottomView";

    /**
     * Tab name to item in insertion order; null until setItems runs and cleared by resetItems.
     */
    private LinkedHashMap<String, BottomTabItem> tabViews;
    private List<String> tabKeys;

    /**
     * View of the selected tab; TabClickListener compares every click against it.
     */
    private View          selectedView;
    private BottomTabItem selectedTab;

    private OnItemClickListener itemClickListener;

    public HomeBottomView(final Context context) {
        this(context, null);
    }

    public HomeBottomView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnItemClickListener {

        void onClick(String name, View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedItemView(final int itemIndex) {
        // Only an index below the key count is looked up; any other value leaves the selection as
        // it is.
        if (tabKeys != null && tabKeys.size() > itemIndex) {
            String key = tabKeys.get(itemIndex);
            this.setSelectedItemView(key);
        }
    }

    public void setSelectedItemView(final String itemName) {
        // The previous tab is unselected first, so an unknown name leaves no item marked selected.
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            selectedTab = null;
        }

        final BottomTabItem item = tabViews.get(itemName);
        if (item != null) {
            item.setSelected(true);
            selectedTab = item;
            selectedView = item.getView();
        }
    }

    public void performClickAt(final int position) {
        if (CollectionUtils.isEmpty(tabKeys)) {
            return;
        }
        if (CollectionUtils.isEmptyMap(tabViews)) {
            return;
        }
        // Both collections are bounds-checked because a repeated tab name in setItems leaves them
        // with different sizes.
        if (tabViews.size() <= position || tabKeys.size() <= position) {
            return;
        }
        final BottomTabItem tabItem = tabViews.get(tabKeys.get(position));
        if (tabItem != null && tabItem.getView() != null) {
            // performClick runs TabClickListener, so its already-selected and 500 ms checks apply
            // here too.
            tabItem.getView().performClick();
        }
    }

    public class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (selectedView == view) {
                return;
            }
            // The view stays unclickable for 500 ms, so a fast second tap on the same tab is
            // dropped.
            view.setClickable(false);
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 500);

            // Relies on the view's default tag holding its BottomTabItem and on the position tag
            // set in setItems; a different tag type throws ClassCastException here.
            String tabName = ((BottomTabItem) view.getTag()).getTabName();
            if (itemClickListener != null) {
                itemClickListener.onClick(tabName, view, (int) view.getTag(R.id.bottom_position));
            }
        }
    }

    /**
     * Every child gets TabLayoutParams, a MarginLayoutParams subclass, which the cast in onMeasure
     * depends on.
     */
    @Override
    protected TabLayoutParams generateDefaultLayoutParams() {
        return new TabLayoutParams(TabLayoutParams.WRAP_CONTENT, TabLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected TabLayoutParams generateLayoutParams(LayoutParams p) {
        return new TabLayoutParams(p);
    }

    @Override
    public TabLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TabLayoutParams(getContext(), attrs);
    }

    public void resetItems(final TabCollection<BottomTabItem> tabItems) {
        if (null == tabItems) {
            return;
        }
        removeAllViews();
        // With the map null, setItems allocates new collections, so positions restart at 0 instead
        // of appending.
        tabViews = null;
        setItems(tabItems);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemCount = getChildCount();
        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int widthSpace = getMeasuredWidth() - horizontalPaddings;
        if (itemCount == 0) {
            return;
        }
        // Example: 1078 px of space and 7 children gives itemWidth 154; with 1080 px the 2 px lost
        // to integer division stay empty at the right end.
        int itemWidth = widthSpace / itemCount;

        for (int i = 0; i < itemCount; i++) {
            View childView = getChildAt(i);
            int offsetLeft = i * itemWidth + getPaddingLeft();
            // Each cell spans the full height inside the vertical padding, whatever height the
            // child measured.
            childView.layout(offsetLeft, getPaddingTop(), offsetLeft + itemWidth,
                getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int verticalPaddings = getPaddingTop() + getPaddingBottom();

        int widthSpace = width - horizontalPaddings;
        int itemCount = getChildCount();

        int maxHeightSpace = 0;
        if (itemCount != 0) {
            int itemWidth = widthSpace / itemCount;
            for (int i = 0; i < itemCount; i++) {
                View childView = getChildAt(i);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                // The child's width is requested as itemWidth against the parent spec, its height
                // from its own layout height.
                childView.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPaddings, itemWidth),
                    getChildMeasureSpec(heightMeasureSpec, verticalPaddings, layoutParams.height));
                int childHeight = childView.getMeasuredHeight();
                if (maxHeightSpace < childHeight) {
                    maxHeightSpace = childHeight;
                }
            }
        }
        // Height is the tallest child plus vertical padding, then resolved against the height
        // spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
            resolveSize(verticalPaddings + maxHeightSpace, heightMeasureSpec));
    }

    @DebugLog
    public void setItems(TabCollection<BottomTabItem> tabItems) {
        if (null == tabItems) {
            return;
        }
        View.OnClickListener clickListener = new TabClickListener();
        // Collections are created only when absent, so a later call appends tabs after the
        // existing ones.
        if (null == tabViews) {
            tabViews = new LinkedHashMap<>(5);
            tabKeys = new ArrayList<>(5);
        }
        for (int i = 0; i < tabItems.size(); i++) {
            BottomTabItem tabItem = tabItems.get(i);
            View item = tabItem.createView(this);
            // Position is the key count before this tab is added, so numbering continues across
            // calls.
            item.setTag(R.id.bottom_position, tabKeys.size());
            item.setOnClickListener(clickListener);
            // Re-applies the item's selection flag after createView; if several items are
            // selected, the last becomes selectedTab.
            tabItem.setSelected(tabItem.isSelected());
            if (tabItem.isSelected()) {
                selectedTab = tabItem;
                selectedView = item;
            }
            String tabName = tabItem.getTabName();
            // A repeated name replaces the map entry but still adds a key and a view, so the map
            // can hold fewer entries than tabKeys.
            tabViews.put(tabName, tabItem);
            tabKeys.add(tabName);
            this.addView(item);
        }
    }

    public static class TabLayoutParams extends ViewGroup.MarginLayoutParams {

        public TabLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public TabLayoutParams(int width, int height) {
            super(width, height);
        }

        public TabLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public TabLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
