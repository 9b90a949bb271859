/*
 * Allows a pull-to-refresh only when the content view cannot scroll further up, or is null.
 * Subclasses supply the rest of PtrHandler.
 */
package com.app.core;

import android.view.View;

import com.zenretec.ui.widget.pulltorefresh.PtrFrameLayout;
import com.zenretec.ui.widget.pulltorefresh.PtrHandler;

public abstract class ScrollRefreshHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return shouldAllowRefresh(frame, content, header);
    }

    public static boolean shouldAllowRefresh(PtrFrameLayout frame, View content, View header) {
        return !canScrollUp(content);
    }

    public static boolean canScrollUp(View view) {
        // canScrollVertically(-1) checks the upward direction. A null view counts as unable to
        // scroll, so refresh is allowed.
        return view != null && view.canScrollVertically(-1);
    }
}
