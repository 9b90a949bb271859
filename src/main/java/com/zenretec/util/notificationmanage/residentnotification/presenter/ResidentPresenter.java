/*
 * Declares the calls that drive the resident notification: showing and refreshing it, rubbish size
 * and memory percent, the red point, skin style, and screen events.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

public interface ResidentPresenter {
    void showResidentView();
    void updateResidentView();
    void updateRubbishSize(String rubbishSize);
    void updateMemoryPercent(int percent);
    void onUserPresent();
    void onScreenOn();
    void updateRedPoint();
    void removeRedPoint();
    void updateSkinStyle();
    void resetRubbishSize();
}
