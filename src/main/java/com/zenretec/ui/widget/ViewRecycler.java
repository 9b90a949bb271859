package com.zenretec.ui.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps page views a pager dropped, per view type and item id, so the same item gets its view back.
 */
class ViewRecycler {

    private SparseArray<SparseArray<View>> scrapViews = new SparseArray<>();

    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        scrapViews = new SparseArray<>(viewTypeCount);
    }

    void addScrapView(View view, int itemId, int viewType) {
        SparseArray<View> views = scrapViews.get(viewType);
        if (views == null) {
            views = new SparseArray<>();
            scrapViews.put(viewType, views);
        }
        views.put(itemId, view);
    }

    View getScrapView(int itemId, int viewType) {
        SparseArray<View> views = scrapViews.get(viewType);
        if (views == null) {
            return null;
        }
        View view = views.get(itemId);
        views.remove(itemId);
        return view;
    }

    void clear() {
        scrapViews.clear();
    }
}
