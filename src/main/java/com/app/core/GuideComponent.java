/*
 * Mutable Component for the guide view library. Setters store the anchor, fit position, x and y
 * offsets, icon resource, click listener and an optional custom view, and the getters return those
 * values unchanged. getView runs on each call and returns the custom view when one is set.
 * Otherwise it builds a new ImageView from the inflater's context, shows the icon resource in it
 * and attaches the click listener when one exists.
 */
package com.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.blog.www.guideview.Component;

public class GuideComponent implements Component {
    private int anchor;
    private View.OnClickListener clickListener;
    private int fitPosition;
    @DrawableRes
    private int iconRes;
    private int xOffset;
    private int yOffset;
    private View customView;

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setFitPosition(int fitPosition) {
        this.fitPosition = fitPosition;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setCustomView(View customView){
        this.customView = customView;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    @Override
    public int getAnchor() {
        return this.anchor;
    }

    @Override
    public int getFitPosition() {
        return this.fitPosition;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View view = null;
        // The click listener goes only on the generated ImageView; a custom view is returned
        // exactly as it was set, with no listener added.
        if(this.customView != null) {
            view = this.customView;
        }else {
             // Each call creates a separate ImageView, so two calls never return the same
             // instance.
             ImageView imageView = new ImageView(layoutInflater.getContext());
             view = imageView;
            // If setting the icon throws, the error is printed and the ImageView is still
            // returned.
            try {
                imageView.setImageResource(this.iconRes);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (this.clickListener != null) {
                view.setOnClickListener(this.clickListener);
            }
        }
        return view;
    }

    @Override
    public int getXOffset() {
        return this.xOffset;
    }

    @Override
    public int getYOffset() {
        return this.yOffset;
    }
}
