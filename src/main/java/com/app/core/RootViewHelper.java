/*
 * View helpers: one climbs the parent chain to the enclosing React Native RootView, the other
 * reports a view's position relative to its window's visible display frame.
 */
package com.app.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.UiThread;

import com.facebook.react.uimanager.RootView;
import com.facebook.infer.annotation.Assertions;

public class RootViewHelper {

    /**
     * Returns the view itself if it is already a RootView, and null when the chain ends first.
     */
    public static RootView findRootView(View view) {
        while (!(view instanceof RootView)) {
            ViewParent parent = view.getParent();
            if (parent == null) {
                return null;
            }
            Assertions.assertCondition(parent instanceof View);
            view = (View) parent;
        }
        return (RootView) view;
    }

    @UiThread
    public static Point getLocationInVisibleFrame(View view) {
        int[] windowLoc = new int[2];
        view.getLocationInWindow(windowLoc);
        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        // Subtracts the frame origin. Example: window y 300 with frame top 80 gives 220.
        windowLoc[0] -= visibleFrame.left;
        windowLoc[1] -= visibleFrame.top;
        return new Point(windowLoc[0], windowLoc[1]);
    }
}
