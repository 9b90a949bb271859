package com.zenretec.util.notificationmanage.residentnotification.view;

/**
 * The speed-up popup as its presenter sees it.
 */
public interface AccelerateView {

    void setViewTag(String tag);

    void updateMemoryPercent(int percent);

    void showAccelerateAnim();

    void showAccelerateResultAnim(CharSequence notificationText, CharSequence resultText);
}
