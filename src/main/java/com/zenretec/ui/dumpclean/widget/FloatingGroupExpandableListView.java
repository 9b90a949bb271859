package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose group row stays pinned at the top while its children scroll under it. The
 * next group's row pushes the pinned one up; a tap on the pinned row acts like a tap on the group.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    /**
     * Told how far the pinned group row is pushed up (0 or negative) each time it is drawn.
     */
    public interface OnScrollFloatingGroupListener {
        void onScrollFloatingGroupListener(View group, int scrollY);
    }

    private ExpandableListAdapter adapter;
    private OnScrollFloatingGroupListener scrollListener;
    private OnGroupClickListener groupClickListener;
    private View floatingView;
    private int floatingGroup = -1;
    private int floatingOffset;
    private boolean touchOnFloating;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        floatingView = null;
        floatingGroup = -1;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
        this.groupClickListener = onGroupClickListener;
    }

    public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        floatingGroup = -1;
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (first < getHeaderViewsCount()) {
            return;
        }
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || group >= adapter.getGroupCount() || !isGroupExpanded(group)) {
            return;
        }
        // The pinned row is only needed once the group's own row has started to leave the top.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        View view = adapter.getGroupView(group, true, floatingView, this);
        if (view == null) {
            return;
        }
        floatingView = view;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());

        int offset = 0;
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int nextIndex = nextGroupFlat - first;
        if (group + 1 < adapter.getGroupCount() && nextIndex >= 0 && nextIndex < getChildCount()) {
            int nextTop = getChildAt(nextIndex).getTop() - getPaddingTop();
            if (nextTop < view.getMeasuredHeight()) {
                offset = nextTop - view.getMeasuredHeight();
            }
        }
        floatingGroup = group;
        floatingOffset = offset;
        if (scrollListener != null) {
            scrollListener.onScrollFloatingGroupListener(view, offset);
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    private boolean isOnFloating(MotionEvent ev) {
        if (floatingGroup < 0 || floatingView == null) {
            return false;
        }
        float top = getPaddingTop() + floatingOffset;
        return ev.getY() >= top && ev.getY() < top + floatingView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchOnFloating = isOnFloating(ev);
                if (touchOnFloating) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnFloating) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnFloating) {
                    touchOnFloating = false;
                    if (isOnFloating(ev)) {
                        clickFloatingGroup();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchOnFloating = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clickFloatingGroup() {
        int group = floatingGroup;
        long id = adapter.getGroupId(group);
        if (groupClickListener != null && groupClickListener.onGroupClick(this, floatingView, group, id)) {
            return;
        }
        if (isGroupExpanded(group)) {
            collapseGroup(group);
            int flat = getFlatListPosition(getPackedPositionForGroup(group));
            setSelection(flat);
        } else {
            expandGroup(group);
        }
    }
}
