package com.zenretec.ui.dumpclean.pic;

import com.zenretec.ui.dumpclean.MVPView;

/**
 * Callbacks through which PicCleanPresenter updates the photo clean screen.
 */
public interface PicCleanView extends MVPView {
    void hideLoading();

    void showLoading();

    void startAnim();

    void stopAnim(boolean animated);

    void updateData(boolean counting);
}
