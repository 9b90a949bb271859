package com.zenretec.ui.navigation.view.widget;

import android.view.View;

/**
 * A countdown control (the skip button of a splash page): counts down from a time, tells its
 * listener each second and when it ends, and can be shown, hidden and cancelled.
 */
public interface CountView {

    void addOnBtnClickListener(View.OnClickListener listener);

    void startCountDown(long milliseconds);

    void setCountDownFinishListener(OnCountTimeChangeListener listener);

    /** Shows the given number of seconds left. */
    void notifyCountTimeChange(int second);

    void setCanDisplay(boolean canDisplay);

    void show();

    void hide();

    void cancel();

    /**
     * Hears a countdown: the seconds left after each tick, and its end.
     */
    interface OnCountTimeChangeListener {

        void onCountTimeChange(int second);

        void countDownFinished();
    }
}
