/*
 * Shadow layout whose child drawing cannot crash the app. Any Throwable from the parent's
 * dispatchDraw, including Errors, is caught and its stack trace printed, and the frame keeps
 * whatever was drawn before the failure.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.lihang.ShadowLayout;

public class SafeShadowLayout extends ShadowLayout {
    public SafeShadowLayout(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try{
            super.dispatchDraw(canvas);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public SafeShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
