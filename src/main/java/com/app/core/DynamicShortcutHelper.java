/*
 * Registers four launcher shortcuts that open DynamicShortcutActivity, and records in preferences
 * whether the app was started from one. Each shortcut intent carries its id, a true from-shortcut
 * flag and an integer notification extra. consumeShortcutIntent copies that flag from an incoming
 * intent into preferences, and isFromDynamicShortcut reads it back, returning false when nothing
 * is stored. For that reason the intent must be consumed before the flag is queried.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zenretec.R;
import com.zenretec.ui.base.activity.DynamicShortcutActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicShortcutHelper {
    /**
     * The same string serves as the intent extra name and the preference key, so a flag carried by
     * a shortcut intent is stored under that name.
     */
    public final static String KEY_FROM_DYNAMIC_SHORTCUT = "key_from_dynamic_shortcut";
    public final static String KEY_DYNAMIC_SHORTCUT_ID = "key_dynamic_shortcut_id";
    /**
     * Each id is both the ShortcutInfoCompat id and the value of the KEY_DYNAMIC_SHORTCUT_ID
     * extra.
     */
    public final static String ID_UNINSTALL = "id_uninstall";
    public final static String ID_CLEAN = "id_clean";
    public final static String ID_NET_SPEEDUP = "id_net_speedup";
    public final static String ID_VIBRATION_DEDUST = "id_vibration_dedust";


    /**
     * 注册动态快捷方式
     */
    public static void addDynamicShortcuts(Context context) {
        if (!ActivityUtils2.isContextValid(context)) return;
        try {
            // 7.1 及以上添加快捷方式
            int sdk = Build.VERSION.SDK_INT;
            // Below Android 7.1 nothing is registered.
            if (sdk >= Build.VERSION_CODES.N_MR1) {
                //卸载
                ShortcutInfoCompat uninstallShortcut = createShortcut(context, ID_UNINSTALL,
                        context.getString(R.string.app_uninstall), R.drawable.ic_dynamic_shortcut_uninstall, 25);
                //一键清理
                ShortcutInfoCompat cleanShortcut = createShortcut(context, ID_CLEAN,
                        context.getString(R.string.pic_clean_all_txt), R.drawable.ic_dynamic_shortcut_clean, 20);

                //震动去灰
                ShortcutInfoCompat vibrationDedustShortcut = createShortcut(context, ID_VIBRATION_DEDUST,
                        context.getString(R.string.vibration_dedusting), R.drawable.ic_dynamic_shortcut_vibration_dedust, 26);

                //网络加速
                ShortcutInfoCompat netSpeedupShortcut = createShortcut(context, ID_NET_SPEEDUP,
                        context.getString(R.string.net_speedup), R.drawable.ic_dynamic_shortcut_net_speedup, 27);


                List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
                shortcuts.add(uninstallShortcut);
                shortcuts.add(cleanShortcut);
                shortcuts.add(vibrationDedustShortcut);
                shortcuts.add(netSpeedupShortcut);

                // 生成动态快捷方式
                ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts);
            }
        } catch (Exception e) {
            // Any failure while building or publishing is printed and swallowed, so the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    @NonNull
    private static ShortcutInfoCompat createShortcut(Context context, String shortcutId, String shortLabel, int iconId,
                                                     int notification) {
        // Shortcut intents must carry an action, hence ACTION_MAIN. The application context keeps
        // the intent from pointing at the caller's activity.
        Intent intent = new Intent(Intent.ACTION_MAIN, null, context.getApplicationContext(),
                DynamicShortcutActivity.class);
        intent.putExtra(DynamicShortcutHelper.KEY_DYNAMIC_SHORTCUT_ID, shortcutId);
        intent.putExtra(DynamicShortcutHelper.KEY_FROM_DYNAMIC_SHORTCUT, true);
        intent.putExtra("notification",notification);
        // NEW_TASK lets the launcher start the activity outside any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return new ShortcutInfoCompat.Builder(context, shortcutId)
                .setShortLabel(shortLabel)
                .setIcon(IconCompat.createWithResource(context, iconId))
                .setIntent(intent)
                .build();
    }


    public static boolean isFromDynamicShortcut(){
        return SharedPrefs2.get(KEY_FROM_DYNAMIC_SHORTCUT,false);
    }


    public static void consumeShortcutIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only intents that carry the extra change the stored flag; others leave the earlier value
        // in place.
        if(intent.hasExtra(KEY_FROM_DYNAMIC_SHORTCUT)){
            setFromDynamicShortcut(intent.getBooleanExtra(KEY_FROM_DYNAMIC_SHORTCUT, false));
        }
    }

    public static void setFromDynamicShortcut(boolean fromShortcut) {
        // Stored under the key that isFromDynamicShortcut reads.
        SharedPrefs2.putDefaultAndCommit(KEY_FROM_DYNAMIC_SHORTCUT, fromShortcut);
    }
}
