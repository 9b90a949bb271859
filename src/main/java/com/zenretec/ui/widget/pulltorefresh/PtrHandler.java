package com.zenretec.ui.widget.pulltorefresh;

import android.view.View;

/**
 * This interface defines when the PtrFrameLayout can begin to refresh and provide a way to check if it can do refresh.
 * 定义PtrFrameLayout何时可以开始刷新并提供检查是否可以进行刷新的方法。
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not.
     * JUST return false if you want PtrFrameLayout do nothing.
     * 检查是否可以进行刷新。
     * 如果您希望PtrFrameLayout不执行任何操作，请立即返回false。
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     * 开始刷新
     */
    void onRefreshBegin(final PtrFrameLayout frame);

}
