/*
 * Shows a text skip button reading "<seconds> <skip label>", driven by a java.util.Timer that
 * ticks once a second on its own thread. Each tick decrements remainingSeconds and posts
 * onCountTimeChange to the main thread. The text itself changes only when the caller passes the
 * value back through notifyCountTimeChange. When the count reaches 1, the task stops and posts
 * countDownFinished and then cancel() on the main thread. Durations that round to at most one
 * second finish at once, without scheduling anything.
 */
package com.zenretec.ui.navigation.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.core.BackgroundExecutor;
import com.zenretec.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义倒计时控件
 *
 * @Desc 文本数字倒计时文控件
 */
public class CountTimerView extends AppCompatTextView implements CountView {

    private Timer countTimer;
    private int remainingSeconds;
    private String skipText;
    private boolean canDisplay = false;
    private OnCountTimeChangeListener countDownListener;

    public CountTimerView(Context context) {
        super(context);
        loadSkipText(context);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadSkipText(context);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadSkipText(context);
    }

    /**
     * Adds one whole second after integer division: 3000 ms gives 4, 2500 ms gives 3, 999 ms gives
     * 1, and zero or negative input gives 0.
     */
    private int millisToSeconds(long millis) {
        return millis > 0 ? (int) (millis / 1000 + 1) : 0;
    }

    private void loadSkipText(Context context) {
        if (context == null) {
            return;
        }
        skipText = context.getString(R.string.skip);
    }

    private void setTextWhenTimeChange(int seconds) {
        // A negative value hides the text by clearing canDisplay, which onDraw checks, but it does
        // not request a redraw.
        if (seconds < 0) {
            canDisplay = false;
            return;
        }
        setText(seconds + " " + skipText);
    }

    @Override
    public void addOnBtnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void startCountDown(final long milliseconds) {
        if (countTimer != null) {
            return;
        }
        final int seconds = millisToSeconds(milliseconds);
        // For example, 999 ms rounds to 1 and finishes at once, while 1000 ms rounds to 2 and is
        // scheduled.
        if (seconds <= 1) {
            remainingSeconds = 0;
            canDisplay = false;
            setBackground(null);
            if (countDownListener != null) {
                countDownListener.countDownFinished();
            }
            return;
        }

        countTimer = new Timer();
        remainingSeconds = seconds;
        // The full count is shown before the first tick.
        setTextWhenTimeChange(seconds);
        canDisplay = true;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The first run fires immediately because the delay is 0. Starting at 4, the task
                // reports 3, 2 and 1 at 0, 1 and 2 seconds, then finishes at 3 seconds.
                if (remainingSeconds > 1) {
                    final int current = --remainingSeconds;
                    BackgroundExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownListener != null) {
                                countDownListener.onCountTimeChange(current);
                            }
                        }
                    });
                } else {
                    // This is TimerTask.cancel, which stops further runs of the task. The posted
                    // CountTimerView.this.cancel() then cancels the Timer and nulls the field, so
                    // startCountDown can run again.
                    cancel();
                    BackgroundExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownListener != null) {
                                countDownListener.countDownFinished();
                            }
                            CountTimerView.this.cancel();
                        }
                    });
                }
            }
        };

        countTimer.schedule(task, 0, 1000);
    }

    @Override
    public void setCountDownFinishListener(OnCountTimeChangeListener listener) {
        countDownListener = listener;
    }

    @Override
    public void notifyCountTimeChange(int second) {
        setTextWhenTimeChange(second);
    }

    /**
     * Toggling the background matters because View.draw paints the background before onDraw, so
     * skipping onDraw alone would still leave the background visible.
     */
    @Override
    public void setCanDisplay(boolean canDisplay) {
        this.canDisplay = canDisplay;
        if (!canDisplay) {
            setBackground(null);
        } else {
            setBackgroundResource(R.drawable.bg_splash_skip_btn);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void cancel() {
        // A null check makes repeated calls harmless, for example from the finish path and then
        // from detaching.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw hides the text but not the background.
        if (!canDisplay) {
            return;
        }
        super.onDraw(canvas);
    }
}
