/*
 * Measures charging current on a background thread. startRecording reads the battery level, and if
 * it lies between 31 and 79 percent, it starts a thread that samples about once a second. Once the
 * level is one step above the start, each sample's instantaneous current is added to a running
 * total, and each further one-step rise sends a value derived from that total to NetworkUtils. The
 * volatile recording flag is shared between the caller and the thread; stopRecording clears it,
 * and the loop exits after its current sleep.
 */
package com.app.core;

import android.content.Context;
import android.os.BatteryManager;

public class BatteryRecorder {
    private static final String RECORD_THREAD_NAME = "current_record";
    private static final int STOP_LEVEL = 20;
    private volatile boolean recording = false;
    private int sampleCount = 1;
    private long totalCurrent;
    private static final long SAMPLE_INTERVAL_MS = 995;

    private void recordLoop(BatteryManager batteryManager, int startLevel) {
        totalCurrent = 0;
        boolean counting = false;
        while (recording) {
            try {
                Thread.sleep(SAMPLE_INTERVAL_MS);
            } catch (Throwable ignored) {
            }
            try {
                int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Current is summed only once the level has risen one step above the start
                if (!counting && level == startLevel + 1) {
                    counting = true;
                }
                if (counting) {
                    totalCurrent += batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                }
                int risen = level - startLevel;
                if (risen > sampleCount) {
                    // Example: the first report comes at a rise of 2 with sampleCount 1, so
                    // totalCurrent is divided by 1 * 36; sampleCount then becomes 2, and the next
                    // report waits for a rise of 3. The quotient is narrowed to int. sampleCount
                    // is never reset, so a later recording on the same instance continues from its
                    // last value.
                    NetworkUtils.addTotalElectricity((int) (totalCurrent / ((long) (sampleCount * 36))));
                    sampleCount++;
                    // Recording ends at the report triggered by a rise of exactly 20 steps.
                    if (risen == STOP_LEVEL) {
                        recording = false;
                        return;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public void startRecording(Context context) {
        if (context != null) {
            final BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager == null) {
                return;
            }
            if (!recording) {
                recording = true;
                final int startBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Only start levels from 31 to 79 inclusive are recorded; clearing the flag lets a
                // later call try again.
                if (startBatteryLevel > 79 || startBatteryLevel < 31) {
                    recording = false;
                    return;
                }
                new Thread(() -> recordLoop(batteryManager, startBatteryLevel), RECORD_THREAD_NAME).start();
            }
        }
    }

    public void stopRecording() {
        recording = false;
    }
}
