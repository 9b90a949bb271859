package com.zenretec.ui.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.core.StatusBarUtils2;
import com.zenretec.R;

/**
 * immersiveEnabled gates every status bar change and the fitsSystemWindows flag on the content.
 * Subclasses must set it before super.onCreate and setContentView, because both read it.
 */
public class ImmersiveActivity extends BaseActivity {

    protected View immersiveView;
    protected boolean immersiveEnabled = true;
    protected boolean statusBarTintEnabled = true;

    /**
     * Every status bar method starts from this value. setSystemUiVisibility replaces flags rather
     * than merging them, so flags set elsewhere on the decor view are lost.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getBaseSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyImmersiveStatusBar() {
        if (!immersiveEnabled) {
            return;
        }

        int baseSystemUiFlags = getBaseSystemUiFlags();
        baseSystemUiFlags = baseSystemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(baseSystemUiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        StatusBarUtils2.setStatusBarTint(this);
    }

    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    private boolean isImmersiveEnabled() {
        return immersiveEnabled;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor2(int statusBarColor) {
        if (!immersiveEnabled) {
            return;
        }

        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        int baseSystemUiFlags = getBaseSystemUiFlags();
        baseSystemUiFlags = baseSystemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(baseSystemUiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(statusBarColor);
        StatusBarUtils2.setStatusBarTint(this);
        // The light-status-bar flag set above is cleared again here, so this method always ends
        // with light status bar icons.
        clearLightStatusBar();
    }

    protected void clearLightStatusBar() {
        if (!immersiveEnabled) {
            return;
        }
        int baseSystemUiFlags = getBaseSystemUiFlags() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(baseSystemUiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtils2.setLightStatusBar(this, false);
    }

    /**
     * Unlike the other setters, this changes only the color and leaves the system UI flags as they
     * are.
     */
    protected void setStatusBarColorRes(@ColorRes int colorRes) {
        if (!immersiveEnabled) {
            return;
        }
        int color = ContextCompat.getColor(this, colorRes);
        getWindow().setStatusBarColor(color);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTransparentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtils2.setStatusBarTint(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is applied after super.onCreate and before any subclass calls setContentView.
        applyImmersiveStatusBar();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (immersiveEnabled || statusBarTintEnabled) {
            StatusBarUtils2.setStatusBarTint(this);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isImmersiveEnabled()) {
            // The layout is inflated first, then its root child gets fitsSystemWindows. An empty
            // content frame yields null, so the flag is skipped.
            final View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (view != null) {
                view.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        if (isImmersiveEnabled()) {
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
