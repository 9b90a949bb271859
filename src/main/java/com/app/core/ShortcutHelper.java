/*
 * Adds home-screen shortcuts for the boost action and the recycle bin. On API 26 and up, each
 * request first checks the pinned shortcuts by ID, and if none matches and the launcher supports
 * pinning, asks ShortcutManager to pin one. Below API 26 the desktop shortcut is sent as a legacy
 * install broadcast, and the recycle bin case is handed to AppLauncher.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.ui.shortcut.icon.broadcast.create.ShortcutCreateReceiver26;

import java.util.Collections;
import java.util.List;

public class ShortcutHelper {
    /**
     * The IDs are what isShortcutPinned matches against; the actions are the intents the shortcuts
     * fire.
     */
    public static final String desktopBoostShortcutId = "desktopBoostShortCut";
    public static final String recycleBinShortcutId = "recycleBinShortCut";
    public static final String desktopBoostAction = "com.zs.clean.shortcut.desktop.boost";
    public static final String recycleBinAction = "com.zs.clean.recyclebin";


    /**
     * Returns the shortcut ID on API 26 and up, the localized label below it, and an empty string
     * for a null context. The value is returned whether or not a shortcut was requested.
     */
    public static String createDesktopBoostShortcut(Context context) {
        if (context == null) {
            return "";
        }
        String shortCutName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortCutName = desktopBoostShortcutId;
            if(!isShortcutPinned(context, desktopBoostShortcutId)){
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    String name = context.getString(R.string.desktop_widget_boost_title);

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // calls; ShortcutCreateReceiver26 gets the broadcast once the pin succeeds.
                    PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(
                            context,
                            0,
                            new Intent(context, ShortcutCreateReceiver26.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortCutName)
                            .setShortLabel(name)
                            .setIcon(Icon.createWithResource(context, R.drawable.widget_icon))
                            .setLongLabel(name)
                            .setIntent(new Intent(desktopBoostAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            .build();

                    shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
                    // The same shortcut is also published as a dynamic shortcut, except on the one
                    // brand excluded by name here.
                    if (!"vivo".equalsIgnoreCase(Build.BRAND)) {
                        shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
                    }
                }
            }
        } else {
            shortCutName = context.getString(R.string.desktop_widget_boost_title);
            // Below API 26 the existence check goes by label and package through ShortcutHelper2.
            if (!ShortcutHelper2.isShortcutExist(context, shortCutName, context.getPackageName())) {
                Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);        // Intent.EXTRA_SHORTCUT_NAME不是自定义的，直接用就可以。

                // 允许重复创建
                shortCutIntent.putExtra("duplicate", true);
                Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.widget_icon);
                shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                // The shortcut fires the boost action in a new task, as on the API 26 path.
                shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(desktopBoostAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                context.sendBroadcast(shortCutIntent);
            }
        }
        return shortCutName;
    }


    /**
     * Unlike the desktop shortcut, no pin callback is passed and nothing is returned; a null
     * context does nothing.
     */
    public static void createRecycleBinShortcut(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!isShortcutPinned(context, recycleBinShortcutId)){
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    String name = context.getString(R.string.recycle_bin_short_cut);
                    // The intent carries the extra notification set to 17 and, unlike the boost
                    // shortcut, has no new-task flag or long label.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, recycleBinShortcutId)
                            .setShortLabel(name)
                            .setIcon(Icon.createWithResource(context, R.drawable.apklogo_large))
                            .setIntent(new Intent(recycleBinAction).putExtra("notification",17))
                            .build();
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                    // On the ROM that AppLauncher detects, a toast tells the user the shortcut was
                    // added.
                    if (AppLauncher.isMiuiRom()) {
                        ToastUtil.showToastRes(R.string.recycle_bin_short_cut_add);
                    }

                }
            }
        } else {
            AppLauncher.addRecycleBinShortcut(context);

        }
    }


    /**
     * 判断快捷方式是否已添加  API 26以上
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isShortcutPinned(Context context, String shortcutId) {
        // Returns false for a null context, an empty ID, a missing ShortcutManager or no match in
        // a linear scan by ID. The callers here reach it only on API 26 and up.
        if (context == null || TextUtils.isEmpty(shortcutId)) {
            return false;
        }

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return false;
        }
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        if (pinnedShortcuts != null && pinnedShortcuts.size() > 0) {
            for (int i = 0; i < pinnedShortcuts.size(); i++) {
                ShortcutInfo shortcutInfo = pinnedShortcuts.get(i);
                if (shortcutInfo != null && shortcutId.equals(shortcutInfo.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
