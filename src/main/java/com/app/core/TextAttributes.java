/*
 * Holds React Native text style values, where NaN or TextTransform.UNSET means not set, and
 * converts them to pixel values. mergeWith layers one set over another: each set value in the
 * argument wins, while unset ones fall back to the receiver. allowFontScaling always comes from
 * the receiver. The getEffective methods convert sp or dp to pixels through DensityUtils: sp with
 * the effective max font size multiplier when allowFontScaling is true, plain dp otherwise. An
 * unset font size defaults to 14.
 */
package com.app.core;

import com.facebook.react.views.text.TextTransform;

public class TextAttributes {
    /**
     * getEffectiveMaxFontSizeMultiplier returns this value when no multiplier is set, and it is
     * the one value below 1 that setMaxFontSizeMultiplier accepts.
     */
    public static final float ZERO = 0.0F;
    private boolean allowFontScaling = true;
    /**
     * NaN marks each of these floats as unset; mergeWith and the effective getters test for it.
     */
    private float fontSize = Float.NaN;
    private float lineHeight = Float.NaN;
    private float letterSpacing = Float.NaN;
    private float maxFontSizeMultiplier = Float.NaN;
    private float heightOfTallestInlineViewOrImage = Float.NaN;
    private TextTransform textTransform;

    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    public TextAttributes() {
        // A new instance starts with every field unset except allowFontScaling, which starts true.
        this.textTransform = TextTransform.UNSET;
    }

    public TextAttributes mergeWith(final TextAttributes other) {
        final TextAttributes mergedAttributes = new TextAttributes();
        // Taken from the receiver whatever other holds, unlike every other field.
        mergedAttributes.allowFontScaling = allowFontScaling;
        // Example: receiver 16 and other NaN give 16; other 12 gives 12.
        mergedAttributes.fontSize = !Float.isNaN(other.fontSize) ? other.fontSize : fontSize;
        mergedAttributes.lineHeight = !Float.isNaN(other.lineHeight) ? other.lineHeight : lineHeight;
        mergedAttributes.letterSpacing = !Float.isNaN(other.letterSpacing) ? other.letterSpacing : letterSpacing;
        mergedAttributes.maxFontSizeMultiplier = !Float.isNaN(other.maxFontSizeMultiplier) ? other.maxFontSizeMultiplier : maxFontSizeMultiplier;
        mergedAttributes.heightOfTallestInlineViewOrImage = !Float.isNaN(other.heightOfTallestInlineViewOrImage) ? other.heightOfTallestInlineViewOrImage : heightOfTallestInlineViewOrImage;
        // UNSET in other keeps the receiver's transform, so a receiver with UPPERCASE merged with
        // an UNSET argument yields UPPERCASE.
        mergedAttributes.textTransform = (other.textTransform == TextTransform.UNSET) ? textTransform : other.textTransform;
        return mergedAttributes;
    }

    public boolean getAllowFontScaling() {
        return this.allowFontScaling;
    }

    public int getEffectiveFontSize() {
        final float fontSize = !Float.isNaN(this.fontSize) ? this.fontSize : 14.0f;
        // Math.ceil rounds up before the int cast, so a converted size of 36.75 px becomes 37.
        return (int)(this.allowFontScaling ? Math.ceil(DensityUtils.spToPxWithScale(fontSize, this.getEffectiveMaxFontSizeMultiplier())) : Math.ceil(DensityUtils.dpToPx(fontSize)));
    }

    public float getEffectiveLetterSpacing() {
        if (Float.isNaN(this.letterSpacing)) {
            return Float.NaN;
        }
        final float letterSpacing = this.allowFontScaling ? DensityUtils.spToPxWithScale(this.letterSpacing, this.getEffectiveMaxFontSizeMultiplier()) : DensityUtils.dpToPx(this.letterSpacing);
        // Dividing by the pixel font size expresses spacing as a fraction of the font size, with
        // both values using the same scaling mode; 2 px of spacing over a 20 px font gives 0.1.
        return letterSpacing / this.getEffectiveFontSize();
    }

    public float getEffectiveMaxFontSizeMultiplier() {
        return !Float.isNaN(this.maxFontSizeMultiplier) ? this.maxFontSizeMultiplier : ZERO;
    }

    public float getEffectiveLineHeight() {
        // An unset line height stays NaN even when an inline view height is set.
        if (Float.isNaN(this.lineHeight)) {
            return Float.NaN;
        }
        final float lineHeight = this.allowFontScaling ? DensityUtils.spToPxWithScale(this.lineHeight, this.getEffectiveMaxFontSizeMultiplier()) : DensityUtils.dpToPx(this.lineHeight);
        // A taller inline view or image raises the result: a 20 px line with a 30 px image gives
        // 30. The image height is compared as stored, without conversion.
        final boolean b = !Float.isNaN(this.heightOfTallestInlineViewOrImage) && this.heightOfTallestInlineViewOrImage > lineHeight;
        return b ? this.heightOfTallestInlineViewOrImage : lineHeight;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public float getHeightOfTallestInlineViewOrImage() {
        return this.heightOfTallestInlineViewOrImage;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public float getMaxFontSizeMultiplier() {
        return this.maxFontSizeMultiplier;
    }

    public TextTransform getTextTransform() {
        return this.textTransform;
    }

    public void setFontSize(final float fontSize) {
        this.fontSize = fontSize;
    }

    public void setAllowFontScaling(final boolean allowFontScaling) {
        this.allowFontScaling = allowFontScaling;
    }

    public void setHeightOfTallestInlineViewOrImage(final float heightOfTallestInlineViewOrImage) {
        this.heightOfTallestInlineViewOrImage = heightOfTallestInlineViewOrImage;
    }

    public void setLetterSpacing(final float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setMaxFontSizeMultiplier(final float maxFontSizeMultiplier) {
        // NaN passes through because comparisons with NaN are false, as do 0 and any value of 1 or
        // more; 0.5 is logged and stored as NaN, so it reads as unset.
        if (maxFontSizeMultiplier != ZERO && maxFontSizeMultiplier < 1.0f) {
            LogUtil.warn("ReactNative", "maxFontSizeMultiplier must be NaN, 0, or >= 1");
            this.maxFontSizeMultiplier = Float.NaN;
        }
        else {
            this.maxFontSizeMultiplier = maxFontSizeMultiplier;
        }
    }

    public void setLineHeight(final float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setTextTransform(final TextTransform textTransform) {
        this.textTransform = textTransform;
    }

    @Override
    public String toString() {
        // Includes the effective getters, so the output depends on DensityUtils in the same way
        // they do.
        return "TextAttributes {\n  getAllowFontScaling(): " + this.getAllowFontScaling() + "\n  getFontSize(): " + this.getFontSize() + "\n  getEffectiveFontSize(): " + this.getEffectiveFontSize() + "\n  getHeightOfTallestInlineViewOrImage(): " + this.getHeightOfTallestInlineViewOrImage() + "\n  getLetterSpacing(): " + this.getLetterSpacing() + "\n  getEffectiveLetterSpacing(): " + this.getEffectiveLetterSpacing() + "\n  getLineHeight(): " + this.getLineHeight() + "\n  getEffectiveLineHeight(): " + this.getEffectiveLineHeight() + "\n  getTextTransform(): " + this.getTextTransform() + "\n  getMaxFontSizeMultiplier(): " + this.getMaxFontSizeMultiplier() + "\n  getEffectiveMaxFontSizeMultiplier(): " + this.getEffectiveMaxFontSizeMultiplier() + "\n}";
    }
}
