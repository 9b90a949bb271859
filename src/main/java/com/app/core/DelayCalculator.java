/*
 * Picks a percentage from a current and an available value, stores it in the MemoryMonitor
 * singleton, and returns it.
 */
package com.app.core;

import java.util.Random;

public class DelayCalculator {
    public static int computeDelay(int currentPercent, int availablePercent) {
        // 取两者中较小的值；当前值不低于60且不大于可用值时减去2~5的随机数
        int delay = 0;
        // Example: 70 and 80 give 70 minus 2 to 5, e.g. 67; 70 and 50 give 50; 40 and 50 give 40.
        if (currentPercent >= 60) {
            if (availablePercent >= currentPercent) {
                delay = currentPercent - randomOffset();
            } else {
                delay = availablePercent;
            }
        } else if (availablePercent < currentPercent) {
            delay = availablePercent;
        } else {
            delay = currentPercent;
        }
        MemoryMonitor.getInstance().setMemoryUsagePercent(delay);
        return delay;
    }

    private static int randomOffset() {
        return new Random().nextInt(4) + 2;
    }
}
