package com.app.core;

import android.graphics.Typeface;
import android.os.Build;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
class FontWeightStyle {
    public static final int BOLD_WEIGHT = 700;
    public static final int NORMAL_WEIGHT = 400;
    private static final int BOLD_FLAG = 1;
    private static final int MAX_WEIGHT = 1000;
    private final boolean italic;
    private final int weight;

    /**
     * Create a font style by absolute weight.
     */
    public FontWeightStyle(int fontWeight, boolean isItalic) {
        italic = isItalic;
        // A weight of -1 means unset and falls back to 400.
        weight = (fontWeight != -1) ? fontWeight : NORMAL_WEIGHT;
    }

    public Typeface applyTo(Typeface base) {
        // Typeface.create with an explicit weight exists only from API 28. Older versions can only
        // choose between bold and non-bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Typeface.create(base, weight, italic);
        }

        return Typeface.create(base, resolveStyle());
    }

    /**
     * Resolve the weight and italic flag to a Typeface style constant.
     */
    public int resolveStyle() {
        // This returns Typeface NORMAL=0, BOLD=1, ITALIC=2 or BOLD_ITALIC=3. Any weight below 700,
        // such as 600, is treated as non-bold.
        if (weight < BOLD_WEIGHT) return italic ? 2 : 0;
        return italic ? 3 : 1;
    }

    /**
     * Create a FontWeightStyle from a Typeface style.
     */
    public FontWeightStyle(int fontStyle) {
        // A style of -1 is treated as NORMAL. Bit 1 selects italic and bit 0 selects bold.
        if (fontStyle == -1) {
            fontStyle = 0;
        }

        italic = (fontStyle & 2) != 0;
        weight = ((fontStyle & 1) != 0) ? BOLD_WEIGHT : NORMAL_WEIGHT;
    }

    /**
     * Create a font style by base Typeface style.
     */
    public FontWeightStyle(int fontStyle, int fontWeight) {
        if (fontStyle == -1) {
            fontStyle = 0;
        }

        italic = (fontStyle & 2) != 0;
        // An explicit weight wins over the bold bit of the style.
        weight = (fontWeight != -1)
                ? fontWeight
                : ((fontStyle & 1) != 0) ? BOLD_WEIGHT : NORMAL_WEIGHT;
    }
}
