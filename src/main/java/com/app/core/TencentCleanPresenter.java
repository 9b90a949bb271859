package com.app.core;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.r8.TencentCleanResult;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

/**
 * Presenter of the WeChat clean screen: drives the WeChat scan (scan type 1) and shows its
 * TencentCleanResult.
 */
public class TencentCleanPresenter extends CleanPresenterBase {
    public TencentCleanPresenter(final TencentCleanView view) {
        super(view, 1);
    }

    @Override
    protected CleanTask<?> createTask() {
        return new WeChatViewUpdater(view);
    }

    /**
     * Never returns null: with no WeChat result yet an empty TencentContent is returned.
     */
    @Override
    public TencentContent buildContent() {
        if (task != null) {
            TencentCleanResult result = (TencentCleanResult) task.createResult();
            if (result != null && result.getContent() != null) {
                return result.getContent();
            }
        }
        return new TencentContent();
    }

    @Override
    public void updateUi() {
        sendFinishStatistic();
    }

    /**
     * Pushes the WeChat scan progress to the view, easing the shown size a quarter of the way to
     * the real one on each poll.
     */
    private static class WeChatViewUpdater extends CleanTask<TencentCleanResult> {
        private long displayedSize = 0;
        private final TencentCleanView view;

        WeChatViewUpdater(TencentCleanView view) {
            super(1, 200);
            this.view = view;
        }

        @Override
        protected void onPending() {
            if (null == view) return;
            view.updateData(displayedSize);
            view.startAnim();
            view.refreshListView();
        }

        @Override
        protected void onRunning() {
            if (null == view) return;
            view.updateData(displayedSize);
            view.stopAnim();
            view.refreshListView();
        }

        @Override
        protected void onWaiting() {
            if (null == view) return;
            view.updateData(displayedSize);
            if (result != null && result.taskSynced) {
                result.taskSynced = false;
                view.refreshListView();
            }
        }

        @Override
        protected void onCheckResult(boolean finished) {
            if (null == result || null == result.getContent()) return;
            long realSize = result.getContent().getTotalSize();
            displayedSize = finished ? realSize : displayedSize + (realSize - displayedSize) / 4;
        }

        @Override
        public TencentCleanResult createResult() {
            return (TencentCleanResult) ScanManager.getScanResult(scanType);
        }
    }
}
