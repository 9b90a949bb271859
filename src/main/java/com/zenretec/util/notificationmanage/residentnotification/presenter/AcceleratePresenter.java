package com.zenretec.util.notificationmanage.residentnotification.presenter;

/**
 * Drives the speed-up popup: frees memory (or replays the animation) and reports to its view.
 */
public interface AcceleratePresenter {

    void startAccelerateAnim();
}
