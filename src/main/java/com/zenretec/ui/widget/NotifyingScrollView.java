/*
 * Extends ScrollView only to forward each scroll-offset change, with new and old offsets, to one
 * optional listener.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView
{

    public interface OnScrollChangedListener
    {
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held; setting another replaces it and null stops the callbacks.
     */
    private OnScrollChangedListener scrollListener;

    public NotifyingScrollView(Context context)
    {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    /**
     * 回调滚动后事件
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Super runs first, so the listener is called after the base class has handled the change.
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != scrollListener)
        {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener)
    {
        scrollListener = listener;
    }
}
