/*
 * Placeholder layout that inflates view_empty into itself and, when the EmptyView styleable
 * attributes supply them, sets its icon and message. Every constructor chains into the
 * three-argument one, so setup runs once per instance whichever is used.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

public class EmptyView extends FrameLayout {

    public EmptyView(@NonNull Context context) {
        this(context,null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs) {
        if (context == null){
           return ;
        }
        String text=null;
        Drawable drawableIcon=null;
        TypedArray typedArray =null;
        try {
            // Values are read by index into the styleable array: index 1 is the text and index 0
            // the drawable, so reordering that styleable's attributes changes which is read.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            text = typedArray.getString(1);
            drawableIcon = typedArray.getDrawable(0);
        } catch (Throwable e) {
        }finally {
            // Recycled in finally even when reading fails; any failure is swallowed, leaving text
            // and icon null while the layout is still inflated below.
            if (typedArray != null){
                try {
                    typedArray.recycle();
                } catch (Throwable e) {
                }
            }
        }
        // Inflated without a parent, so the root's own layout attributes are dropped and addView
        // gives it FrameLayout's default match-parent size.
        View root = View.inflate(context, R.layout.view_empty, null);
        addView(root);
        ImageView iconView = root.findViewById(R.id.img_icon);
        TextView textView = root.findViewById(R.id.tv_empty_pic);
        // A missing attribute leaves whatever the inflated layout already shows.
        if (iconView != null && drawableIcon != null){
            iconView.setImageDrawable(drawableIcon);
        }
        if (textView != null && text != null){
            textView.setText(text);
        }
    }
}
