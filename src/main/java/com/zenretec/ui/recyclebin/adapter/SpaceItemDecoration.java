/*
 * Adds fixed spacing around RecyclerView cells. Left, right and bottom are applied to every cell.
 * The top gap is applied only below the first row of a grid, or after the first item of a vertical
 * linear list, so the list's top edge stays flush. Horizontal linear lists never get a top gap.
 */
package com.zenretec.ui.recyclebin.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int top;
    private int bottom;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes the rect, so cells that skip the branches below keep a top offset
        // of 0.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // The first row is taken as adapter positions below the span count. With 3 spans,
            // positions 0 to 2 get no top gap and position 3 onward do.
            if (parent.getChildPosition(view) >= columnCount) {
                outRect.top = top;
            }
        } else if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() ==
                 LinearLayoutManager.VERTICAL) {
            // In a vertical list only position 0 goes without a top gap.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = top;
            }
        }
    }
}
