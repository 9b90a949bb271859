/*
 * Decides whether a frame window was idle. The bridge and view-hierarchy listener callbacks append
 * System.nanoTime timestamps to four lists, which stay in ascending order. isFrameIdle tests a
 * window [start, end) against these lists, removes every entry older than end, and stores the
 * bridge state for the next window. Windows must therefore be queried in increasing order and in
 * nanoTime units.
 */
package com.app.core;

import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;

public class IdleTimeTracker implements NotThreadSafeBridgeIdleDebugListener,
        NotThreadSafeViewHierarchyUpdateDebugListener {

    private final LongArrayList idleTimes = LongArrayList.create(20);
    private final LongArrayList bridgeBusyTimes = LongArrayList.create(20);
    private final LongArrayList viewUpdateEnqueuedTimes = LongArrayList.create(20);
    private final LongArrayList viewUpdateFinishedTimes = LongArrayList.create(20);
    /**
     * Starts true, so a first window with no bridge transitions counts as idle.
     */
    private volatile boolean wasLastIdle = true;

    // Removes leading timestamps older than the limit, assuming ascending order.
    private static void trimOlderThan(LongArrayList list, long limit) {
        // Counts every entry below limit, which in an ascending list are the leading ones. For
        // example, [5, 8, 12, 15] with limit 10 gives a count of 2, moves 12 and 15 into slots 0
        // and 1, and drop(2) shrinks the list to [12, 15].
        int size = list.size();
        int staleCount = 0;
        int index = 0;

        for (int i = 0; i < size; ++i) {
            long timestamp = list.get(i);
            if (timestamp < limit) {
                ++staleCount;
            }
        }

        if (staleCount > 0) {
            while (index < size - staleCount) {
                long shifted = list.get(index + staleCount);
                list.set(index, shifted);
                ++index;
            }

            list.drop(staleCount);
        }
    }

    private boolean isIdleInWindow(long start, long end) {
        long lastIdle = findLastTimestampInRange(this.idleTimes, start, end);
        long lastBusy = findLastTimestampInRange(this.bridgeBusyTimes, start, end);
        // The transition that came last inside the window decides the result. A transition that is
        // not found counts as -1, so a window with only a busy transition gives false and one with
        // only an idle transition gives true.
        if (lastIdle != -1L || lastBusy != -1L) {
            return lastIdle > lastBusy;
        }

        return this.wasLastIdle;
    }

    private static long findLastTimestampInRange(LongArrayList list, long start, long end) {
        long last = -1L;

        for (int i = 0; i < list.size(); ++i) {
            long timestamp = list.get(i);
            if (timestamp >= start && timestamp < end) {
                last = timestamp;
            } else if (timestamp >= end) {
                return last;
            }
        }

        return last;
    }

    private static boolean containsInRange(LongArrayList list, long start, long end) {
        for (int i = 0; i < list.size(); ++i) {
            long timestamp = list.get(i);
            if (timestamp >= start && timestamp < end) {
                return true;
            }
        }

        return false;
    }

    public synchronized boolean isFrameIdle(long start, long end) {
        boolean updateFinished = containsInRange(this.viewUpdateFinishedTimes, start, end);
        boolean idle = this.isIdleInWindow(start, end);
        // && binds tighter than ||. A finished view update alone makes the frame idle; otherwise
        // the bridge must be idle and no update may have been enqueued in the window.
        boolean result = updateFinished || idle && !containsInRange(this.viewUpdateEnqueuedTimes, start, end);
        // Trimming by end rather than by start also drops this window's own entries, so a repeated
        // or earlier window no longer sees them.
        trimOlderThan(this.idleTimes, end);
        trimOlderThan(this.bridgeBusyTimes, end);
        trimOlderThan(this.viewUpdateEnqueuedTimes, end);
        trimOlderThan(this.viewUpdateFinishedTimes, end);
        // Kept as the fallback for the next window that has no bridge transitions.
        this.wasLastIdle = idle;
        return result;
    }

    @Override
    public synchronized void onBridgeDestroyed() {
    }

    @Override
    public synchronized void onTransitionToBridgeBusy() {
        this.bridgeBusyTimes.add(System.nanoTime());
    }

    @Override
    public synchronized void onTransitionToBridgeIdle() {
        this.idleTimes.add(System.nanoTime());
    }

    @Override
    public synchronized void onViewHierarchyUpdateEnqueued() {
        this.viewUpdateEnqueuedTimes.add(System.nanoTime());
    }

    @Override
    public synchronized void onViewHierarchyUpdateFinished() {
        this.viewUpdateFinishedTimes.add(System.nanoTime());
    }
}
