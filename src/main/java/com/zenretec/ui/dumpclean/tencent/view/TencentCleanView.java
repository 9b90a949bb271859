/*
 * View callbacks, implemented by TencentCleanActivity, through which the cleaning logic reports
 * loading, scan animation, header size and list changes.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import com.zenretec.ui.dumpclean.MVPView;

public interface TencentCleanView extends MVPView {
    void dataChangeWhenDelete(boolean shouldRefreshList);

    void hideLoading();

    void refreshListView();

    void showHeadShrinkAnim();

    void showLoading();

    void startAnim();

    void stopAnim();

    void updateData(long cleanSize);
}
