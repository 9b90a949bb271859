/*
 * Maps image origin codes 1 to 7 to display colors and returns white for any other code.
 */
package com.app.core;

import android.graphics.Color;
import android.util.SparseIntArray;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class OriginColorTable {

    /**
     * Keys are appended in ascending order, and several codes share a color.
     */
    private static final SparseIntArray colorMap = new SparseIntArray(7);
    static {
        colorMap.append(1, Color.GRAY);
        colorMap.append(2, Color.RED);
        colorMap.append(3, Color.YELLOW);
        colorMap.append(4, Color.YELLOW);
        colorMap.append(5, Color.GREEN);
        colorMap.append(6, Color.GREEN);
        colorMap.append(7, Color.GREEN);
    }

    public static int getColor(int imageOrigin) {
        return colorMap.get(imageOrigin, Color.WHITE);
    }
}
