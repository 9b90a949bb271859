/*
 * Wraps a possibly null BridgeWebFragment so bridge handlers can drive the page: each action
 * forwards to the fragment or to its activity, and does nothing when no fragment was given. It
 * also holds the needIntercept flag, which the page sets through setNeedIntercept and native code
 * reads back through isNeedIntercept.
 */
package com.zenretec.jsbridge;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonObject;

public class BridgeFragmentController {

    /**
     * False until the page asks for back presses to be intercepted; nothing in this class acts on
     * it, it is only stored and returned.
     */
    protected boolean needIntercept = false;
    protected BridgeWebFragment fragment;

    public BridgeFragmentController(BridgeWebFragment fragment) {
        this.fragment = fragment;
    }

    public void setRefreshEnabled(boolean enableRefresh) {
        if (fragment != null) {
            fragment.setRefreshEnabled(enableRefresh);
        }
    }

    public void callJs(String method, JsonObject data) {
        if (fragment != null) {
            fragment.callJsMethod(method, data);
        }
    }

    public void finishActivity() {
        if (fragment != null) {
            // getActivity can return null once the fragment is detached, so finish is only called
            // on an activity that is actually present.
            Activity a = fragment.getActivity();
            if (a != null) {
                a.finish();
            }
        }
    }

    public void reload() {
        if (fragment != null) {
            fragment.reload();
        }
    }

    public Activity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    public boolean isNeedIntercept() {
        return needIntercept;
    }

    /**
     * Routes the back action through the fragment's own back handling, passing
     * BridgeConstant.BACK_FROM_H5 as the source of the event.
     */
    public void goBack() {
        if (fragment != null) {
            fragment.handleBackEvent(BridgeConstant.BACK_FROM_H5);
        }
    }

    // 1 when no fragment is attached
    public int getVisibility() {
        return fragment != null ? fragment.getVisibility() : 1;
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable string such as "red1";
     * the catch swallows it, so a bad bgColor also skips the ball color, while a bgColor already
     * applied stays in place.
     */
    public void setRefreshColors(String bgColor, String ballColor) {
        try {
            if (fragment != null) {
                if (!TextUtils.isEmpty(bgColor)) {
                    fragment.setRefreshBackgroundColor(Color.parseColor(bgColor));
                }

                if (!TextUtils.isEmpty(ballColor)) {
                    fragment.setHeaderColor(Color.parseColor(ballColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
