/*
 * Base for React Native text spans that replace a range of text with drawn content, which can
 * include a drawable. applySpans finds each such span across the whole text and calls
 * prepareLayout on it before attachView with the target view. Subclasses implement the size,
 * detach, reset and recycle steps.
 */
package com.app.core;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.react.views.text.ReactSpan;

public abstract class TextDecorSpan extends ReplacementSpan implements ReactSpan {
    public static void applySpans(Spannable spannable, TextView target) {
        TextDecorSpan[] spans = spannable.getSpans(0, spannable.length(), TextDecorSpan.class);

        for (TextDecorSpan o : spans) {
            o.prepareLayout();
            o.attachView(target);
        }
    }

    @Nullable
    public abstract Drawable getDrawable();

    public abstract int getSpanWidth();

    public abstract int getSpanHeight();

    public abstract void prepareLayout();

    public abstract void attachView(TextView view);

    public abstract void detachView();

    public abstract void clearState();

    public abstract void recycle();
}
