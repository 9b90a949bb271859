/*
 * Text span that draws a drop shadow under the characters it covers, using the stored offset, blur
 * radius and color.
 */
package com.app.core;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.facebook.react.views.text.ReactSpan;

public class ShadowSpan extends CharacterStyle implements ReactSpan {
    private final float dx;
    private final float dy;
    private final float radius;
    private final int color;

    public ShadowSpan(float dx, float dy, float radius, int color) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // setShadowLayer takes the radius first, then the x and y offsets and the color, which
        // differs from the constructor's argument order.
        tp.setShadowLayer(radius, dx, dy, color);
    }
}
