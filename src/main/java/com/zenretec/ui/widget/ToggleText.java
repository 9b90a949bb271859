/*
 * A TextView with a checked flag that starts false and flips on each toggle call; flipping it
 * changes no text, drawable state or drawing.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ToggleText extends TextView {
    public ToggleText(Context context) {
        super(context);
    }
    public ToggleText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ToggleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean checked = false;
    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        checked = !checked;
    }
}
