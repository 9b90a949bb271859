/*
 * Implements a Clock whose now() reports the CPU time the calling thread has run, in milliseconds,
 * not wall-clock time.
 */
package com.app.core;

import android.os.SystemClock;

import com.facebook.common.time.Clock;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class ThreadTimeClock implements Clock {

    @Override
    public long now() {
        // Values are per thread, so readings taken on different threads cannot be compared.
        return SystemClock.currentThreadTimeMillis();
    }
}
