/*
 * Holds int constants in a package-private class. Each name gives the decimal value of its
 * literal; for example, OFFSET_58 is 0x3A. From OFFSET_52 on, the values step by 2 up to 62.
 */
package com.app.core;

final class OffsetConstants {

    public static final int OFFSET_0 = 0;

    public static final int OFFSET_16 = 0x10;
    public static final int OFFSET_18 = 0x12;

    public static final int OFFSET_20 = 0x14;
    public static final int OFFSET_24 = 0x18;

    public static final int OFFSET_32 = 0x20;
    public static final int OFFSET_40 = 0x28;

    public static final int OFFSET_48 = 0x30;

    public static final int OFFSET_52 = 0x34;
    public static final int OFFSET_54 = 0x36;

    public static final int OFFSET_56 = 0x38;
    public static final int OFFSET_58 = 0x3A;
    public static final int OFFSET_60 = 0x3C;
    public static final int OFFSET_62 = 0x3E;
}
