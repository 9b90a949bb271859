/*
 * Builds and adjusts 32-bit ARGB colour ints, with alpha in the top byte and red, green and blue
 * below it.
 */
package com.app.core;

public class ColorUtils
{
    private static int clampColor(double d) {
        return Math.max(0, Math.min(255, (int) Math.round(d)));
    }

    // -1 when fully opaque, -2 when fully transparent, -3 otherwise
    public static int getAlphaMode(int color) {
        int alpha = color >>> 24;
        switch (alpha) {
            case 0x0ff:
                return 0xffffffff;
            case 0x000:
                return 0xfffffffe;
            default:
                return 0xfffffffd;
        }
    }


    // scales only the alpha channel, the RGB part is kept
    public static int applyAlpha(int argb, int alpha) {
        if (alpha == 0xff) {
            return argb;
        }

        if (alpha == 0x00) {
            return argb & 0x00ffffff;
        }

        // Maps 0..255 onto 0..256 so that shifting by 8 approximates dividing by 255: alpha 128
        // becomes 129, and an alpha of 255 scales to (255 * 129) >> 8 = 128.
        alpha += alpha >> 7;
        int a = argb >>> 24;
        a = (a * alpha) >> 8;
        return (a << 24) | (argb & 0x00ffffff);
    }

    public static int toArgb(double r, double g, double b, double o) {
        // Opacity is a 0..1 fraction and r, g, b are on the 0..255 scale, each rounded and
        // clamped: toArgb(300, 0, 0, 0.5) gives 0x80FF0000.
        return (clampColor(o * 255.0) << 24) |
                (clampColor(r) << 16) | (clampColor(g) << 8) |
                clampColor(b);
    }
}
