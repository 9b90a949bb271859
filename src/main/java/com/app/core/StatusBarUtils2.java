/*
 * Helpers for the status bar area of an Activity window. getStatusBarHeight reads the system
 * status bar height once and caches it in a static field, and addStatusBarPadding and
 * createStatusBarView use that height to push content down or draw a colored strip of the same
 * size. setLightStatusBar and setStatusBarTint choose by Build.BRAND between two reflection
 * helpers that switch vendor flags for dark status bar icons. setTransparentStatusBar uses the
 * standard system UI flags to let content draw under a transparent bar.
 */
package com.app.core;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zenretec.library.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    /**
     * Zero means not yet computed; once a non-zero height is stored it is never read again, even
     * after a configuration change.
     */
    private static int statusBarHeight = 0;


    public static void addStatusBarPadding(View view) {

        if (view == null) return;

        // The top padding is replaced, not increased, so any existing top padding is lost. The
        // view must already have layout params, or getLayoutParams() returns null here.
        int height = getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        // WRAP_CONTENT and MATCH_PARENT are negative marker values rather than sizes, so only a
        // fixed height is grown: 144px with a 72px bar becomes 216px, keeping the content area at
        // its old size.
        if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
            view.getLayoutParams().height = view.getLayoutParams().height + height;
        }

    }

    /**
     * 添加状态栏占位视图
     */
    public static View addStatusBarView(Activity activity, int color) {

        if (activity == null) {
            return null;
        }

        // Adding the strip as the decor view's last child draws it above the existing content.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = createStatusBarView(activity, color);
        decorView.addView(statusBarView);
        return statusBarView;
    }

    /**
     * 创建状态栏占位视图
     */
    public static View createStatusBarView(Activity activity, int color) {

        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        // Full width and exactly the cached status bar height, so the strip covers only the bar
        // area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight());

        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 设置状态栏字体图标为深色，需要MIUIV6以上
     */
    public static void setLightStatusBar(Activity activity, boolean isLightStatusBar) {

        if (activity == null)  return;
        String brand = Build.BRAND;

        // Brands that match neither comparison get no change.
        if ("".equalsIgnoreCase(brand)) {
            setMeizuLightStatusBar(activity.getWindow(), isLightStatusBar);
        } else if ("".equalsIgnoreCase(brand)) {
            setMiuiLightStatusBar(activity.getWindow(), isLightStatusBar);
        }


    }

    public static void setStatusBarTint(Activity activity) {

        if (activity == null)  return;
        String brand = Build.BRAND;

        if ("".equalsIgnoreCase(brand)) {
            setMeizuLightStatusBar(activity.getWindow(), true);
        } else if ("".equalsIgnoreCase(brand)) {
            setMiuiLightStatusBar(activity.getWindow(), true);
        } else if (!"oppo".equalsIgnoreCase(brand) && !"vivo".equalsIgnoreCase(brand) && "coolpad".equalsIgnoreCase(brand)) {
            // The oppo and vivo checks are implied by the coolpad check, so in effect only the
            // coolpad brand reaches this branch.
            addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            Resources res = AppHolder.getContext().getResources();
            // getIdentifier returns 0 when the system dimension is absent, which selects the 24dp
            // fallback.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = DisplayUtils.dpToPx(24);
            }
        }
        return statusBarHeight;
    }

    /**
     * 设置meizu手机的状态栏字体图标颜色,里面做了代码隔离，不会对其他手机有影响
     */
    public static boolean setMeizuLightStatusBar(Window window, boolean darkIcon) {
        boolean result = false;
        // The model check and any reflection failure both lead to a false return; true means the
        // flag was written.
        String modle = Build.MODEL;
        if (window != null && !"".equalsIgnoreCase(modle)) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, hence the null receiver, and the flags
                // value is read from this window's own attributes object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    // OR sets only the dark-icon bit, and AND with its complement clears only that
                    // bit: with bit 4 and flags 1, setting gives 5 and clearing gives 1 back.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes take effect only after they are passed back to the window
                // with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置miui系统状态栏字体为黑色,需要miui6以上
     */
    public static boolean setMiuiLightStatusBar(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The class is loaded by name, so on systems without it ClassNotFoundException is
                // caught below and false is returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
                // passing 0 with the flag as mask clears it, leaving other extra flags alone.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void setTransparentStatusBar(Activity act, boolean lightText) {
        if (act == null) return;
        Window window = act.getWindow();
        if (window == null) return;
        int ui;
        // Leaving out SYSTEM_UI_FLAG_LIGHT_STATUS_BAR keeps the icons light; adding it makes them
        // dark for light backgrounds. LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content lay out
        // under the bar.
        if (lightText) {
            ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            ui = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
        // earlier are cleared.
        window.getDecorView().setSystemUiVisibility(ui);
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x00000000);
    }
}
