/*
 * Builds a LooperScheduler from an Android Handler through a null-checked factory. Both the class
 * and its factory are marked deprecated.
 */
package com.app.core;

import android.os.Handler;

@Deprecated
public final class HandlerScheduler extends LooperScheduler {
    @Deprecated
    public static HandlerScheduler from(Handler handler) {
        // Fails fast so a null handler never reaches the superclass.
        if (handler == null) {
            throw new NullPointerException("handler == null");
        }
        return new HandlerScheduler(handler);
    }

    private HandlerScheduler(Handler handler) {
        super(handler);
    }
}
