/*
 * Base class for PopupWindow subclasses tied to an activity. The constructor inflates the
 * subclass's layout. show() installs the content, calls initViews, records the orientation, calls
 * initEvents and starts watching the activity's root view for layout passes. onGlobalLayout
 * dismisses the popup when the orientation has changed, and dismiss() stops the watching. Clicks
 * on views bound with findViewAndBind(id, this) arrive at onViewClicked.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class PopupBase extends PopupWindow implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    public Activity activity;
    public Context context;
    public View anchorView;
    /**
     * Stored for subclasses; this class never reads it.
     */
    protected boolean cancelable = false;
    private View rootView;
    public View contentView;
    private int orientation;
    private Configuration configuration;

    public PopupBase(Activity activity, View view) {
        init(activity, view);
    }

    public PopupBase(Activity activity, View view, boolean cancelable) {
        this.cancelable = cancelable;
        init(activity, view);
    }

    private void init(Activity activity, View view) {
        // With a null activity every field stays null, so show() does nothing because contentView
        // is null.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.context = activity;
        // The root is the first child of the activity's content frame, and it is used both as the
        // default anchor and as the view whose layout passes are watched.
        this.rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (view != null) {
            this.anchorView = view;
        } else {
            this.anchorView = this.rootView;
        }
        // getLayoutId runs inside the base constructor, before the subclass's own field
        // initializers, so an override must not depend on subclass fields.
        this.contentView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void setWindowAlpha(float alpha) {
        try {
            WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
            attributes.alpha = alpha;
            // Any alpha other than exactly 1.0 also turns on background dimming, and 1.0 turns it
            // off.
            if (alpha != 1.0f) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            this.activity.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void onViewClicked(View view);

    /**
     * Returns null if the lookup throws; a wrong type fails at the caller's assignment.
     */
    public <T extends View> T findView(@IdRes int id) {
        try {
            return this.contentView.findViewById(id);
        } catch (Exception e) {
            return null;
        }
    }

    public <T extends View> T findViewAndBind(@IdRes int id, View.OnClickListener onClickListener) {
        try {
            T view = this.contentView.findViewById(id);
            // The listener is set only when both the view and the listener are non-null.
            if (!(view == null || onClickListener == null)) {
                view.setOnClickListener(onClickListener);
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isPortrait() {
        return this.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void show() {
        if (this.contentView != null) {
            setContentView(this.contentView);
            initViews();
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The orientation is captured between initViews and initEvents and becomes the
            // baseline that onGlobalLayout compares against.
            this.configuration = this.activity.getResources().getConfiguration();
            if (this.configuration != null) {
                this.orientation = this.configuration.orientation;
            }
            initEvents();
            // The listener is registered at the end of show, after the content is set up.
            if (!(this.rootView == null || this.rootView.getViewTreeObserver() == null)) {
                this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The window is dismissed first; a failure while removing the listener is only logged.
        try {
            if (!(this.rootView == null || this.rootView.getViewTreeObserver() == null)) {
                this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        onViewClicked(view);
    }

    @Override
    public void onGlobalLayout() {
        // If the configuration is null the orientation counts as undefined, which differs from a
        // recorded portrait or landscape and so causes a dismiss.
        int currentOrientation = Configuration.ORIENTATION_UNDEFINED;
        this.configuration = this.activity.getResources().getConfiguration();
        if (this.configuration != null) {
            currentOrientation = this.configuration.orientation;
        }
        // For example, shown in portrait (1) and rotated to landscape (2): the values differ, so
        // the popup dismisses itself.
        if (this.orientation != currentOrientation) {
            dismiss();
        }
        this.orientation = currentOrientation;
    }
}
