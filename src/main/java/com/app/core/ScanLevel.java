/*
 * Defines a fixed, ordered set of scan levels from 0 to 10, where odd levels and one extra level
 * 10 carry a flag. Callers compare levels with precedes and move between them with next and
 * previous. Flagged levels act as stopping points.
 */
package com.app.core;

/**
 * 等级
 */
public class ScanLevel {
    public final int level;
    public final boolean flagged;

    private ScanLevel(int rank, boolean tag) {
        level = rank;
        flagged = tag;
    }

    public static final ScanLevel LEVEL_0 = new ScanLevel(0, false);
    public static final ScanLevel LEVEL_1_FLAGGED = new ScanLevel(1, true);
    public static final ScanLevel LEVEL_2 = new ScanLevel(2, false);
    public static final ScanLevel LEVEL_3_FLAGGED = new ScanLevel(3, true);
    public static final ScanLevel LEVEL_4 = new ScanLevel(4, false);
    public static final ScanLevel LEVEL_5_FLAGGED = new ScanLevel(5, true);
    public static final ScanLevel LEVEL_6 = new ScanLevel(6, false);
    public static final ScanLevel LEVEL_7_FLAGGED = new ScanLevel(7, true);
    public static final ScanLevel LEVEL_8 = new ScanLevel(8, false);
    public static final ScanLevel LEVEL_9_FLAGGED = new ScanLevel(9, true);
    public static final ScanLevel LEVEL_10 = new ScanLevel(10, false);
    public static final ScanLevel LEVEL_10_FLAGGED = new ScanLevel(10, true);

    /**
     * Each level's index equals its number from 0 to 10, and index 11 holds LEVEL_10_FLAGGED. This
     * lets next and previous index by level ± 1.
     */
    public static final ScanLevel[] ALL_LEVELS = {
            LEVEL_0, LEVEL_1_FLAGGED, LEVEL_2, LEVEL_3_FLAGGED,
            LEVEL_4, LEVEL_5_FLAGGED, LEVEL_6, LEVEL_7_FLAGGED, LEVEL_8,
            LEVEL_9_FLAGGED, LEVEL_10, LEVEL_10_FLAGGED
    };

    /**
     * Equal levels count as preceding only when this one is unflagged or is LEVEL_9_FLAGGED. So
     * LEVEL_10 precedes LEVEL_10_FLAGGED, but not the other way round.
     */
    public boolean precedes(ScanLevel other) {
        return level < other.level
                || ((!flagged || LEVEL_9_FLAGGED == this) && level == other.level);
    }

    /**
     * A flagged level stays put. LEVEL_10 steps to index 11, which is LEVEL_10_FLAGGED.
     */
    public ScanLevel next() {
        return flagged ? this : ALL_LEVELS[level + 1];
    }

    /**
     * Only flagged levels step down. LEVEL_3_FLAGGED gives LEVEL_2, while LEVEL_10_FLAGGED reaches
     * flagged index 9 and falls back to LEVEL_0.
     */
    public ScanLevel previous() {
        if (flagged) {
            ScanLevel lower = ALL_LEVELS[level - 1];
            return lower.flagged ? LEVEL_0 : lower;
        }
        return this;
    }
}
