/*
 * Image view that starts its background animation whenever a background arrives, whether from XML
 * during construction or later through either background setter. The background must be an
 * AnimationDrawable or null.
 */
package com.zenretec.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class AnimImageView extends ImageView {

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startBackgroundAnimation();
    }

    public AnimImageView(Context context) {
        super(context);
        startBackgroundAnimation();
    }

    public void startBackgroundAnimation() {
        // The unchecked cast throws ClassCastException for any other Drawable type; null simply
        // means nothing to start.
        AnimationDrawable background = (AnimationDrawable) this.getBackground();
        if (null != background) {
            background.start();
        }
    }

    /**
     * Both setters are overridden so a drawable supplied through either one begins animating
     * immediately.
     */
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        startBackgroundAnimation();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        startBackgroundAnimation();
    }
}
