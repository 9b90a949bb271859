/*
 * Drawer layout that behaves like DrawerLayout except during measuring.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class HomeDrawerLayout extends DrawerLayout {

    public HomeDrawerLayout(Context context) {
        super(context);
    }

    public HomeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any Throwable from the normal measure pass is printed and not rethrown.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
