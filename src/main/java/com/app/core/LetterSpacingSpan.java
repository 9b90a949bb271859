/*
 * Text span that sets a TextPaint's letter spacing while text is both measured and drawn, unless
 * the stored value is NaN, which leaves the paint as it is.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.facebook.react.views.text.ReactSpan;

@TargetApi(VERSION_CODES.LOLLIPOP)
public class LetterSpacingSpan extends MetricAffectingSpan implements ReactSpan {

  /**
   * letter spacing, NaN means unset
   */
  private final float letterSpacing;

  public LetterSpacingSpan(float letterSpacing) {
    this.letterSpacing = letterSpacing;
  }

  /**
   * 设置画笔的字间距
   */
  private void applyLetterSpacing(TextPaint textPaint) {
    if (!Float.isNaN(this.letterSpacing)) {
      textPaint.setLetterSpacing(this.letterSpacing);
    }
  }

  /**
   * 获取字间距
   */
  public float getLetterSpacing() {
    return this.letterSpacing;
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    applyLetterSpacing(textPaint);
  }

  /**
   * Applying the same spacing at measure time keeps the measured width in line with the drawn
   * text.
   */
  @Override
  public void updateMeasureState(TextPaint paint) {
    applyLetterSpacing(paint);
  }
}
