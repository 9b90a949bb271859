/*
 * Passes its view and 2 to CleanPresenterBase and uses a CleanViewUpdater for that view as its
 * task. Content comes from the task's result when the task is a CleanViewUpdater with a non-null
 * result, otherwise from a new content object. updateUi only sends the finish statistic.
 */
package com.app.core;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public class TencentCleanPresenter2 extends CleanPresenterBase {
    public TencentCleanPresenter2(final TencentCleanView view) {
        super(view, 2);
    }

    @Override
    protected CleanTask<?> createTask() {
        return new CleanViewUpdater(view);
    }

    @Override
    public TencentContent buildContent() {
        CleanTask currentTask = task;
        if (currentTask instanceof CleanViewUpdater) {
            TencentCleanTask result = (TencentCleanTask) currentTask.createResult();
            if (result != null) {
                return result.getContent();
            }
        }
        return new TencentContent();
    }

    @Override
    public void updateUi() {
        sendFinishStatistic();
    }
}
