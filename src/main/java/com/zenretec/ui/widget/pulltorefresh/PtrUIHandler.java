package com.zenretec.ui.widget.pulltorefresh;

import com.app.core.TouchTracker;

/**
 * Callbacks a PtrFrameLayout sends to its header views. onUIPositionChange also receives a status
 * byte and the TouchTracker, and whether a finger is down.
 */
public interface PtrUIHandler {

    /**
     * Reset the view.
     * 重置视图。
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     * 准备好刷新
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     * 开始刷新
     */
    void onUIRefreshBegin(PtrFrameLayout frame);


    /**
     * 刷新完成
     * <p>
     * perform UI after refresh
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 下拉中
     * <br>perform when position change
     *
     * @param isUnderTouch  是否手动触摸
     * @param status        status
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, TouchTracker touchTracker);

}
