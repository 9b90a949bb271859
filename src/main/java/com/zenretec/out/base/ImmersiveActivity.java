/*
 * Extends BaseActivity so the layout is drawn behind the status bar. onCreate applies
 * layout-fullscreen flags with light-status-bar icons, the colour from getDefaultStatusBarColor
 * and a StatusBarUtils2 tint. Each setContentView variant also marks the root content view to fit
 * system windows. Every status bar change is skipped while immersiveEnabled is false, and
 * subclasses adjust the result through getSystemUiFlags and getDefaultStatusBarColor.
 */
package com.zenretec.out.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.core.StatusBarUtils2;

import ex.f.R;

public class ImmersiveActivity extends BaseActivity {

    /**
     * onCreate reads this right after super.onCreate, so a subclass must set it before calling
     * super.onCreate. setContentView reads it on each call.
     */
    protected boolean immersiveEnabled = true;
    protected View contentView;
    /**
     * Only matters when immersiveEnabled is false, since onPostCreate then still reapplies the
     * tint while this stays true.
     */
    protected boolean reapplyOnPostCreate = true;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyImmersiveStatusBar() {
        if (!immersiveEnabled) return;

        // OR-ing in LIGHT_STATUS_BAR keeps the subclass flags and requests dark icons.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        int systemUiFlags = getSystemUiFlags() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, getDefaultStatusBarColor()));
        StatusBarUtils2.setStatusBarTint(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    protected int getDefaultStatusBarColor() {
        return R.color.white;
    }

    private boolean isImmersiveEnabled() {
        return immersiveEnabled;
    }

    /**
     * Takes a colour value, not a resource id. It ends by calling clearLightStatusBarCompat, so
     * the final system UI flags lack LIGHT_STATUS_BAR even though it is set first.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor(int color) {
        if (!immersiveEnabled) return;

        int systemUiFlags = getSystemUiFlags();

        systemUiFlags = systemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        StatusBarUtils2.setStatusBarTint(this);
        clearLightStatusBarCompat();
    }

    protected void clearLightStatusBarCompat() {
        if (!immersiveEnabled) return;

        int systemUiFlags = getSystemUiFlags();

        // AND with the complement removes only that bit, including when a subclass's
        // getSystemUiFlags supplies it.
        systemUiFlags = systemUiFlags &  (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtils2.setLightStatusBar(this, false);
    }

    /**
     * Sets only the colour, leaving the system UI flags and the tint untouched, unlike
     * setStatusBarColor.
     */
    protected void setStatusBarColorRes(@ColorRes int statusBarColor) {
        if (!immersiveEnabled) return;

        int color = ContextCompat.getColor(this, statusBarColor);
        getWindow().setStatusBarColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveStatusBar();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (immersiveEnabled || reapplyOnPostCreate) {
            StatusBarUtils2.setStatusBarTint(this);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isImmersiveEnabled()) {
            // The content frame's first child is the inflated layout root. It is null when the
            // layout added nothing, and then the flag is skipped.
            final View view = ((ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            if (view != null) view.setFitsSystemWindows(true);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view) {
        if (isImmersiveEnabled()) {
            // The flag is set before super.setContentView, so it is in place when the view is
            // attached.
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isImmersiveEnabled()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }
}
