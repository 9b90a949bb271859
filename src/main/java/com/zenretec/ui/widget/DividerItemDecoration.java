package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ScanResultSummary;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

/**
 * Draws dividers over the items. Space for them is reserved in getItemOffsets, one divider size
 * after each item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };
    private Drawable divider;

    private int orientation;

    /**
     * Uses the theme's android:listDivider drawable.
     */
    public DividerItemDecoration(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
        orientation = VERTICAL;
    }

    public DividerItemDecoration(Context context, int drawble) {
        divider = ContextCompat.getDrawable(context, drawble);
        orientation = VERTICAL;
    }

    public void setDivider(Context context, int drawble) {
        divider = ContextCompat.getDrawable(context, drawble);
    }

    public DividerItemDecoration setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            this.orientation = VERTICAL;
        }
        this.orientation = orientation;
        return this;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制纵向 item 分割线
     *
     * @param canvas
     * @param parent
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        if (parent == null) {
            return;
        }
        // Dividers span the parent's width minus its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin and fills the gap reserved
            // by getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制横向 item 分割线
     *
     * @param canvas
     * @param parent
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        if (parent == null) {
            return;
        }
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // In horizontal mode the divider starts right after the child's right margin.
            int left = child.getRight() + params.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * The deprecated overload is left empty. RecyclerView calls the four-argument version below.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

    }

    /**
     * 设置item偏移
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        if (rect == null || parent == null) return;
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();

        // ScanResultSummary items in TencentRecyclerViewAdapter get no space reserved below them.
        if (adapter instanceof TencentRecyclerViewAdapter) {
            Object item = ((TencentRecyclerViewAdapter) adapter).getItem(itemPosition);
            if (item instanceof ScanResultSummary) {
                rect.set(0, 0, 0, 0);
                return;
            }
        }
        if (orientation == VERTICAL) {
            rect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            rect.set(0, 0, divider.getIntrinsicHeight(), 0);
        }
    }
}
