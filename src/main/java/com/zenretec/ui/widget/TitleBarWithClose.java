/*
 * Extends TitleBar with a close icon placed between the back icon and the title, hidden until
 * showCloseButton, which makes it finish the Activity instead of going back.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.zenretec.R;
import com.zenretec.library.ui.widget.drawable.PressedRippleDrawable;

public class TitleBarWithClose extends TitleBar {

    private static final String TAG3 = "TitleBar";
    /**
     * Assigned by addExtraViews during the superclass constructor; an initializer here would run
     * afterwards and reset it to null.
     */
    private ImageView closeButton;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addExtraViews() {
        // Runs inside TitleBar.init before the title is added, so the icon lands second in the
        // row.
        closeButton = new ImageView(context);
        ViewGroup.MarginLayoutParams closeIconParams = new LinearLayout.LayoutParams(ICON_WIDTH, ICON_HEIGHT);
        closeIconParams.setMargins(0, 0, 0, 0);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(closeButton, new PressedRippleDrawable());
        closeButton.setImageResource(R.drawable.titlebar_close);
        addView(closeButton, closeIconParams);

        // GONE keeps it from taking space until shown.
        closeButton.setVisibility(GONE);
    }

    public void showCloseButton() {
        // closeButton stays null only if init returned early on a null context. Clearing the title
        // listener stops title taps from going back; the back icon keeps its behavior.
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);

            titleView.setOnClickListener(null);

            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TitleBarWithClose.this.context instanceof Activity) {
                        ((Activity) TitleBarWithClose.this.context).finish();
                    }
                }
            };
            closeButton.setOnClickListener(closeListener);
        }
    }
}
