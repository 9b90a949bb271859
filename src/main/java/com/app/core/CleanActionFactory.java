/*
 * Picks the presenter for a clean view from its action string: "clean_qq" gets
 * TencentCleanPresenter2, and any other action, including a null view, gets TencentCleanPresenter.
 */
package com.app.core;

import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public abstract class CleanActionFactory {

    public static CleanPresenterBase createAction(TencentCleanView view) {
        String action = view == null ? "" : view.getAction();
        if ("clean_qq".equals(action)) {
            return new TencentCleanPresenter2(view);
        } else {
            return new TencentCleanPresenter(view);
        }
    }
}
