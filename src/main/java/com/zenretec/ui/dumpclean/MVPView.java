package com.zenretec.ui.dumpclean;

/**
 * What every clean screen tells its presenter: the action it was opened with, and where to show a
 * failure.
 */
public interface MVPView {
    String getAction();

    void showError();
}
