package com.app.core;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class BackKeyDoubleTapHandler {

    private static final long DOUBLE_TAP_WINDOW_MS = 200L;
    private boolean armed = false;

    static void setArmed(BackKeyDoubleTapHandler bkdth, boolean armed) {
        bkdth.armed = armed;
    }

    /**
     * Handles a press of the R key on the specified view.
     * <p>Returns {@code true} if the key is pressed twice within {@link #DOUBLE_TAP_WINDOW_MS}
     * and the view is not an {@link EditText}.</p>
     */
    public boolean onKey(int keyCode, View view) {
        boolean dismiss = false;
        if (keyCode == KeyEvent.KEYCODE_R && !(view instanceof EditText)) {
            if (armed) {
                // Second press within the window
                armed = false;
                dismiss = true;
            } else {
                // First press: reset the armed state after DOUBLE_TAP_WINDOW_MS
                armed = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setArmed(BackKeyDoubleTapHandler.this, false);
                    }
                }, DOUBLE_TAP_WINDOW_MS);
            }
        }
        return dismiss;
    }
}
