/*
 * Lets a ScrollView, ListView or RecyclerView be dragged past its top or bottom edge by moving the
 * view itself with setTranslationY, then animates it back when the finger lifts. onTouch tracks
 * one pointer, recorded on the first move of each gesture, and asks isAtTop and isAtBottom whether
 * the content sits at an edge; while it does, the distance moved since reaching the edge becomes a
 * damped translation and the event is consumed. Inside the content the event goes to the view's
 * onTouchEvent, and lifting or cancelling resets all pull state.
 */
package com.app.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollTouchListener implements View.OnTouchListener {
    private static final long RESET_DURATION_MS = 160L;
    private boolean enabled = true;
    /**
     * -99 marks that no pointer is tracked; it is set on up or cancel and replaced on the next
     * move.
     */
    private int pointerId = -99;
    private View targetView;
    private View scrollView;
    private float touchY = -99;
    private float lastY;
    private int startTranslation;
    private boolean pulledFromTop;
    private boolean pulledFromBottom;
    /**
     * Starts false, so the first gesture begins from translation 0; after each release it makes
     * the next gesture begin from whatever translation the reset animation has reached.
     */
    private boolean needsStartTranslation = false;
    /**
     * Filters which sign of translation is applied: up allows only negative, down only positive,
     * all both; any other string applies none while still consuming the pull.
     */
    private String direction;
    public static final String DIRECTION_ALL = "all";
    public static final String DIRECTION_UP = "up";
    public static final String DIRECTION_DOWN = "down";

    public OverScrollTouchListener(View view) {
        scrollView = view;
        targetView = view;
        if (view != null) {
            // Disables the platform overscroll glow, leaving translation as the only edge effect.
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        direction = DIRECTION_ALL;
        enabled = true;
    }

    private boolean isAtBottom() {
        if (scrollView instanceof ScrollView) {
            ScrollView sv = ((ScrollView) scrollView);
            View view = sv.getChildAt(sv.getChildCount() - 1);
            // The last child is at the bottom when its bottom edge equals the visible height plus
            // the scroll offset, for example 1500 = 1000 + 500.
            int diff = (view.getBottom() - (sv.getHeight() + sv.getScrollY()));
            return diff == 0;
        } else if (scrollView instanceof ListView) {
            ListView lv = (ListView) scrollView;
            if (lv.getAdapter() != null && lv.getAdapter().getCount() > 0) {
                // At the bottom only when the adapter's last item is visible and its bottom does
                // not extend below the list.
                return lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1
                        && lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight();
            }
        } else if (scrollView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollView;
            if (rv.getAdapter() != null && rv.getLayoutManager() != null && rv.getAdapter().getItemCount() > 0) {
                RecyclerView.Adapter adapter;
                adapter = rv.getAdapter();
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Only LinearLayoutManager, including its subclasses, is checked; any other layout
                // manager falls through to false.
                if(lm!=null && lm instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager)lm).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
                }
            }
        }
        // An empty or adapterless list reports neither edge, so onTouch never starts a pull for
        // it.
        return false;
    }

    private boolean isAtTop() {
        if (scrollView instanceof ScrollView) {
            return ((ScrollView) scrollView).getScrollY() == 0;
        } else if (scrollView instanceof ListView) {
            ListView lv = (ListView) scrollView;
            if (lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getChildAt(0) != null) {
                return lv.getFirstVisiblePosition() == 0
                        && lv.getChildAt(0).getTop() >= 0;
            }
        } else if (scrollView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollView;
            if (rv.getAdapter() != null && rv.getLayoutManager() != null && rv.getAdapter().getItemCount() > 0) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if(lm!=null && lm instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager)lm).findFirstCompletelyVisibleItemPosition() == 0;
                }
            }
        }
        return false;
    }

    private void recordPointer(MotionEvent event) {
        final int idx = MotionEventCompat.getActionIndex(event);
        touchY = MotionEventCompat.getY(event, idx);
        pointerId = MotionEventCompat.getPointerId(event, idx);
        lastY = touchY;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEnabled(boolean isEnable) {
        enabled = isEnable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {

                if (pointerId == -99) {
                    recordPointer(event);
                    if (needsStartTranslation) {
                        startTranslation = (int) targetView.getTranslationY();
                        needsStartTranslation = false;
                    }
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);

                if (pointerIndex != -1) {

                    float y = MotionEventCompat.getY(event, pointerIndex);

                    // Inside the content, lastY follows the finger, so a pull that begins later is
                    // measured from the point the edge was reached.
                    if (!isAtTop() && !isAtBottom()) {
                        lastY = y;
                        v.onTouchEvent(event);
                        return false;
                    }

                    // lastY is not updated at an edge, so dy is the total distance moved since the
                    // edge was reached, not the step since the previous event.
                    float dy = y - lastY;

                    // A downward move at the top starts a top pull and an upward move ends it; the
                    // bottom flags mirror this with the signs swapped.
                    if (Math.abs(dy) > 0 && (isAtTop() && dy > 0)) {
                        pulledFromTop = true;
                    }

                    if (Math.abs(dy) > 0 && (isAtTop() && dy < 0)) {
                        pulledFromTop = false;
                    }

                    if (Math.abs(dy) > 0 && (isAtBottom() && dy < 0)) {
                        pulledFromBottom = true;
                    }

                    if (Math.abs(dy) > 0 && (isAtBottom() && dy > 0)) {
                        pulledFromBottom = false;
                    }

                    if (pulledFromTop || pulledFromBottom) {
                        // Damped drag: the translation grows slower than the finger movement
                        int translation = startTranslation + (int) ((dy / Math.abs(dy)) * Math.pow(Math.abs(dy), .93f));

                        if (translation < 0 && DIRECTION_UP.equals(direction)) {
                            targetView.setTranslationY(translation);
                        } else if (translation > 0 && DIRECTION_DOWN.equals(direction)) {
                            targetView.setTranslationY(translation);
                        } else if (DIRECTION_ALL.equals(direction)) {
                            targetView.setTranslationY(translation);
                        }

                        return true;
                    }
                }
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                if (pointerId == this.pointerId) {
                    // With the tracked pointer lifting, the other of the first two pointers takes
                    // over tracking.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    touchY = MotionEventCompat.getY(event, newPointerIndex);
                    this.pointerId = MotionEventCompat.getPointerId(event, newPointerIndex);

                    // Inverse of the drag damping, so the current translation maps back to a finger offset
                    if (targetView.getTranslationY() > 0) {
                        // 1.0752687 is about 1/0.93, so a 72 px translation maps back to roughly
                        // 99 px and the next move continues from the same offset.
                        lastY = touchY - (int) Math.pow(targetView.getTranslationY(), 1.0752687f);
                    } else if (targetView.getTranslationY() < 0) {
                        lastY = touchY + (int) Math.pow(-targetView.getTranslationY(), 1.0752687f);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerId = -99;
                // Animates the view back to 0 over RESET_DURATION_MS; the flags and pointer are
                // cleared so the next gesture starts a fresh pull.
                targetView.animate().translationY(0).setDuration(RESET_DURATION_MS);
                lastY = 0;
                pulledFromTop = false;
                pulledFromBottom = false;
                needsStartTranslation = true;
                break;
        }
        return false;
    }
}
