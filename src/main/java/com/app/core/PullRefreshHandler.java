/*
 * Pull-to-refresh base that allows a refresh only when the content cannot scroll further up. A
 * null content view counts as not scrollable, so refresh is allowed. The frame and header
 * arguments are ignored.
 */
package com.app.core;

import android.view.View;

import com.zenretec.ui.widget.pulltorefresh.PtrFrameLayout;
import com.zenretec.ui.widget.pulltorefresh.PtrHandler;

public abstract class PullRefreshHandler implements PtrHandler {

    public static boolean canChildScrollUp(View content) {
        return content != null && content.canScrollVertically(-1);
    }

    public static boolean isRefreshAllowed(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isRefreshAllowed(frame, content, header);
    }
}
