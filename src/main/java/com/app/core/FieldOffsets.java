/*
 * Holds fourteen int constants, each named after its own value, from 0 to 50. The fields are
 * public, but the class is package-private, so they are reachable only inside com.app.core.
 */
package com.app.core;

final class FieldOffsets {
    public static final int OFFSET_48 = 48;
    public static final int OFFSET_50 = 50;
    public static final int OFFSET_46 = 46;
    public static final int OFFSET_44 = 44;
    public static final int OFFSET_42 = 42;
    public static final int OFFSET_40 = 40;
    public static final int OFFSET_36 = 36;
    public static final int OFFSET_32 = 32;
    public static final int OFFSET_28 = 28;
    public static final int OFFSET_24 = 24;
    public static final int OFFSET_20 = 20;
    public static final int OFFSET_18 = 18;
    public static final int OFFSET_16 = 16;
    public static final int OFFSET_0 = 0;
}
