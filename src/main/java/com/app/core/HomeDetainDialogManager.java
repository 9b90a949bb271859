/*
 * Decides whether to show a retention dialog on the home screen and which one, builds it, and
 * records each showing in shared preferences. shouldShowHomeDetain reads a switch flag, a per-day
 * show counter stored as "timestamp,count" and an in-memory showing flag. tryShowDetainDialog or
 * forceShowDetainDialog then picks a position from the stored next-show position and the static
 * per-feature detained flags, shows the matching dialog, and stores the following position in the
 * rotation. Each dialog button dismisses the dialog, clears the showing flag, and either opens a
 * feature screen or, when asked, finishes the activity.
 */
package com.app.core;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.detaindialog.HomeDetainTipDialog;

import java.util.List;

public class HomeDetainDialogManager {
    private static final String PREF_KEY_HOME_DETAIN_SWITCH = "key_homedetain_switch";
    /**
     * Stores "timestamp,countToday". isShowTimesExceeded reads it and recordDetainShown rewrites
     * it.
     */
    private static final String key_home_detain_show_time = "key_home_detain_show_time";
    /**
     * Holds the position the next search starts from. Each show stores the rotation successor of
     * the key it showed.
     */
    private static final String PREF_KEY_NEXT_SHOW_POSITION = "key_next_show_position";
    /**
     * Daily show limit, default 1. A stored 0 disables the limit in isShowTimesExceeded.
     */
    private static final String PREF_KEY_DIALOG_SHOW_TIMES_LIMIT = "key_dialog_show_times_limit";

    /**
     * Set from outside this class. A true flag makes that position unavailable in
     * isPositionAvailable, so the rotation skips it.
     */
    public static boolean cleanDetained = false;
    public static boolean boostDetained = false;
    public static boolean virusDetained = false;
    public static boolean powerCleanDetained = false;
    public static boolean cpuCleanDetained = false;
    public static boolean coolCleanDetained = false;
    /**
     * Set once a dialog is shown and cleared by every button handler. While true,
     * shouldShowHomeDetain returns false, so a second dialog is not offered on top of the first.
     */
    public static boolean detainDialogShowing = false;

    /**
     * Scan order used by getNextShowPosition. It must match the chain in nextPosition, or the
     * stored position and the scan disagree.
     */
    private static final String[] DETAIN_POSITIONS = {
            "clean", "boost", "virus", "powerClean", "coolClean"
    };
    /**
     * A position is available only when it is one of the five known names and its detained flag is
     * false. Empty or unknown names are never available.
     */
    private static boolean isPositionAvailable(String position) {
        if (TextUtils.isEmpty(position)) {
            return false;
        }
        switch (position) {
            case "clean":
                return !cleanDetained;
            case "boost":
                return !boostDetained;
            case "virus":
                return !virusDetained;
            case "powerClean":
                return !powerCleanDetained;
            case "coolClean":
                return !coolCleanDetained;
            default:
                return false;
        }
    }
    /**
     * True only when the switch is on, today's limit is not reached and no dialog is currently
     * showing.
     */
    public static boolean shouldShowHomeDetain() {
        return !(!isHomeDetainSwitchOn() || isShowTimesExceeded() || detainDialogShowing);
    }
    /**
     * Successor in the fixed cycle clean, boost, virus, powerClean, coolClean, then back to clean.
     * Empty or unknown input maps to clean.
     */
    private static String nextPosition(String position) {
        if (TextUtils.isEmpty(position)) return "clean";
        if (position.equals("clean")) return "boost";
        if (position.equals("boost")) return "virus";
        if (position.equals("virus")) return "powerClean";
        if (position.equals("powerClean")) return "coolClean";
        if (position.equals("coolClean")) return "clean";
        return "clean";
    }
    /**
     * Returns the first available position at or after the stored one in DETAIN_POSITIONS, without
     * wrapping. For example, stored "virus" with virusDetained true and powerClean free gives
     * "powerClean". When nothing from there to the end is free, or the stored value is not in the
     * list, it returns "clean", even if clean itself is detained.
     */
    private static String getNextShowPosition() {
        // "clean" is used as the start when nothing has been stored yet.
        String lastShown = SharedPrefs2.get(PREF_KEY_NEXT_SHOW_POSITION, "clean");
        boolean found = false;
        for (String pos : DETAIN_POSITIONS) {
            if (found) {
                // lastShown 之后第一个可用的位置
                if (isPositionAvailable(pos)) {
                    return pos;
                }
            } else {
                // 遍历到 lastShown 本身
                if (TextUtils.equals(lastShown, pos)) {
                    found = true;
                    if (isPositionAvailable(pos)) {
                        return pos;
                    }
                }
            }
        }
        // 之后没有可用的位置时回退到 "clean"
        return "clean";
    }

    /**
     * Only a stored value of 1 means on. The default of 1 keeps the switch on until
     * setHomeDetainSwitch stores something else.
     */
    public static boolean isHomeDetainSwitchOn() {
        return SharedPrefs2.get(PREF_KEY_HOME_DETAIN_SWITCH, 1) == 1;
    }

    /**
     * Counts only shows recorded today; a timestamp from another day means not exceeded. For
     * example, "t,1" with t today gives true with limit 1 and false with limit 0. Parse errors are
     * swallowed and treated as not exceeded.
     */
    public static boolean isShowTimesExceeded() {
        try {
            String value = SharedPrefs2.get(key_home_detain_show_time, "0,0");
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            String[] split = value.split(",");
            // Anything other than exactly one comma-separated pair counts as not exceeded.
            if (split == null || split.length != 2) {
                return false;
            }
            long timeStamp = Long.parseLong(split[0]);
            if (SameDayChecker.isToday(timeStamp)) {
                int times = Integer.parseInt(split[1]);
                int limit = SharedPrefs2.get(PREF_KEY_DIALOG_SHOW_TIMES_LIMIT, 1);
                if (0 != limit && times >= limit) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Dismisses first. Then, if ClickGuard allows a "Detain" click, it asks for storage permission
     * and opens SilverActivity with key_show_start_clean only after the permission is granted;
     * denial does nothing. The showing flag is cleared right away, without waiting for the
     * permission result.
     */
    private static void onCleanGotoClick(final HomeDetainTipDialog[] dialogs, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        if (ClickGuard.isClickAllowed("Detain")) {
            PermissionPrivacyHelper.requestStoragePermission(activity, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intent = new Intent(activity, SilverActivity.class);
                    intent.putExtra("key_show_start_clean", true);
                    activity.startActivity(intent);
                }

                @Override
                public void onPermissionsDenied(List<String> grantedPermissions, List<String> deniedPermissions) {

                }
            });
        }

        detainDialogShowing = false;
    }

    /**
     * Every close handler has this shape: dismiss, finish the activity only when shouldFinish is
     * true (set by tryShowDetainDialog) and the activity is non-null, then clear the showing flag.
     */
    private static void onCleanCloseClick(final HomeDetainTipDialog[] dialogs, final boolean shouldFinish, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        if (shouldFinish && activity != null) {
            activity.finish();
        }
        detainDialogShowing = false;
    }

    private static void onBoostCloseClick(final HomeDetainTipDialog[] dialogs, final boolean shouldFinish, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        if (shouldFinish && activity != null) {
            activity.finish();
        }
        detainDialogShowing = false;
    }

    /**
     * The goto handlers other than clean's dismiss, route through ActivityRouter with a fixed
     * route id per position, and clear the flag. Only clean goes through the permission request.
     */
    private static void onPowerCleanGotoClick(final HomeDetainTipDialog[] dialogs, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        ActivityRouter.getInstance().openRouteDefault(activity, 8);
        detainDialogShowing = false;
    }

    private static void onVirusCloseClick(final HomeDetainTipDialog[] dialogs, final boolean shouldFinish, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        if (shouldFinish && activity != null) {
            activity.finish();
        }
        detainDialogShowing = false;
    }

    private static void onBoostGotoClick(final HomeDetainTipDialog[] dialogs, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();
        ActivityRouter.getInstance().openRouteDefault(activity, 16);
        detainDialogShowing = false;
    }

    private static void onVirusGotoClick(final HomeDetainTipDialog[] dialogs, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();
        ActivityRouter.getInstance().openRouteDefault(activity, 10);
        detainDialogShowing = false;
    }

    private static void onPowerCleanCloseClick(final HomeDetainTipDialog[] dialogs, final boolean shouldFinish, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        if (shouldFinish && activity != null) {
            activity.finish();
        }
        detainDialogShowing = false;
    }

    private static void onCoolCleanGotoClick(final HomeDetainTipDialog[] dialogs, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        ActivityRouter.getInstance().openRouteDefault(activity, 7);
        detainDialogShowing = false;
    }

    private static void onCoolCleanCloseClick(final HomeDetainTipDialog[] dialogs, final boolean shouldFinish, final FragmentActivity activity, View view) {
        dialogs[0].dismiss();

        if (shouldFinish && activity != null) {
            activity.finish();
        }
        detainDialogShowing = false;
    }

    /**
     * Increments today's count and keeps the original timestamp, so today's "t,2" becomes "t,3". A
     * timestamp from another day, an empty or malformed value, or any parse error falls through to
     * write a fresh "now,1".
     */
    public static void recordDetainShown() {

        try {
            String value = SharedPrefs2.get(key_home_detain_show_time, "0,0");
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split(",");
                if (split != null && split.length == 2) {
                    long timeStamp = Long.parseLong(split[0]);
                    if (SameDayChecker.isToday(timeStamp)) {
                        int times = Integer.parseInt(split[1]);
                        SharedPrefs2.putDefaultAndCommit(key_home_detain_show_time, String.valueOf(timeStamp) + "," + String.valueOf(times + 1));
                        // Returning here skips the reset to a new day's entry below.
                        return;
                    }
                }
            }
        } catch (Throwable e) {
        }
        SharedPrefs2.putDefaultAndCommit(key_home_detain_show_time, String.valueOf(System.currentTimeMillis()) + "," + String.valueOf(1));
    }

    /**
     * Negative limits are clamped to 0, which isShowTimesExceeded treats as no limit.
     */
    public static void setDialogShowTimesLimit(int limit) {
        if (limit < 0) {
            limit = 0;
        }
        SharedPrefs2.putDefaultAndCommit(PREF_KEY_DIALOG_SHOW_TIMES_LIMIT, limit);
    }

    // -3 表示不修改开关状态
    public static void setHomeDetainSwitch(int switchData) {
        if (switchData == -3) return;
        // Any other value is stored as is. Because isHomeDetainSwitchOn treats only 1 as on, 0 or
        // any other value turns the switch off.
        SharedPrefs2.putDefaultAndCommit(PREF_KEY_HOME_DETAIN_SWITCH, switchData);
    }

    /**
     * Builds one dialog for key and wires its close and goto buttons. It attaches show and click
     * statistic events tagged with the key as position, shows the dialog and sets the showing
     * flag. An invalid activity or a key outside the five names shows nothing and leaves the flag
     * unchanged.
     */
    private static void showDetainDialog(final FragmentActivity activity, String key, boolean shouldFinish) {
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }
        // A single-slot array gives the button lambdas an effectively final holder through which
        // the handlers reach the dialog assigned in the branch below.
        final HomeDetainTipDialog[] dialogs = new HomeDetainTipDialog[1];
        if ("clean".equals(key)) {
            IScanResult scanResult = ScanManager.getScanResult(4);
            // Size is 0 when the scan result is missing or not a CleanScanResult. A size of 0
            // shows fixed text instead of a formatted size.
            long totalSize = scanResult instanceof CleanScanResult ? ((CleanScanResult) scanResult).getTotalSize() : 0;
            String sizeText = totalSize == 0 ? "大量" : SizeFormatter.formatSize(totalSize);
            dialogs[0] = new HomeDetainTipDialog(activity)
                    .setTitleAndIcon(activity.getString(R.string.rubbish_clean_title), R.drawable.ic_ljql3_new)
                    .setTip(AppContextHolder.getContext().getString(R.string.home_dialog_clean_tip, sizeText))
                    .setButtonText(AppContextHolder.getContext().getString(R.string.goto_clean))
                    .setImageRes(R.drawable.popup_img_clean)
                    .setSourceTag("clean");
            dialogs[0].setClickListeners(view -> onCleanCloseClick(dialogs, shouldFinish, activity, view), view -> onCleanGotoClick(dialogs, activity, view));
        } else if ("boost".equals(key)) {
            // Random whole percent from 20 to 44. For example, random 0.99 gives 20 + 24.75 =
            // 44.75, and the int cast truncates it to 44.
            String sizeText = (int) (20 + Math.random() * 25) + "%";
            dialogs[0] = new HomeDetainTipDialog(activity)
                    .setTitleAndIcon(AppContextHolder.getContext().getString(R.string.memory_speed_up), R.drawable.ic_sjjs14)
                    .setButtonText(AppContextHolder.getContext().getString(R.string.goto_speedup))
                    .setTip(AppContextHolder.getContext().getString(R.string.home_dialog_speedup_tip, sizeText))
                    .setImageRes(R.drawable.popup_img_speed)
                    .setSourceTag("boost");
            dialogs[0].setClickListeners(view -> onBoostCloseClick(dialogs, shouldFinish, activity, view), view -> onBoostGotoClick(dialogs, activity, view));
        } else if ("virus".equals(key)) {
            dialogs[0] = new HomeDetainTipDialog(activity)
                    .setTitleAndIcon(AppContextHolder.getContext().getString(R.string.virus_clean), R.drawable.ic_bdcs)
                    .setButtonText(AppContextHolder.getContext().getString(R.string.goto_virus))
                    .setTip(AppContextHolder.getContext().getString(R.string.home_dialog_virus_tip))
                    .setImageRes(R.drawable.popup_img_virus)
                    .setSourceTag("virus");
            dialogs[0].setClickListeners(view -> onVirusCloseClick(dialogs, shouldFinish, activity, view), view -> onVirusGotoClick(dialogs, activity, view));
        } else if ("powerClean".equals(key)) {
            // Random whole minutes from 30 to 58: 30 plus a value in [0, 29), truncated by the int
            // cast.
            String sizeText = (int) (30 + Math.random() * 29) + "分钟";
            dialogs[0] = new HomeDetainTipDialog(activity)
                    .setTitleAndIcon(AppContextHolder.getContext().getString(R.string.resident_notification_super_power), R.drawable.ic_azbql)
                    .setButtonText(AppContextHolder.getContext().getString(R.string.goto_power_clean))
                    .setTip(AppContextHolder.getContext().getString(R.string.home_dialog_power_tip, sizeText))
                    .setImageRes(R.drawable.popup_img_battery)
                    .setSourceTag("powerClean");
            dialogs[0].setClickListeners(view -> onPowerCleanCloseClick(dialogs, shouldFinish, activity, view), view -> onPowerCleanGotoClick(dialogs, activity, view));
        } else if ("coolClean".equals(key)) {
            dialogs[0] = new HomeDetainTipDialog(activity)
                    .setTitleAndIcon(AppContextHolder.getContext().getString(R.string.resident_notification_cpu_cool), R.drawable.ic_sjjw3)
                    .setButtonText(AppContextHolder.getContext().getString(R.string.goto_cpu_clean))
                    .setTip(AppContextHolder.getContext().getString(R.string.home_dialog_cpu_tip))
                    .setImageRes(R.drawable.popup_img_cpu)
                    .setSourceTag("coolClean");
            dialogs[0].setClickListeners(view -> onCoolCleanCloseClick(dialogs, shouldFinish, activity, view), view -> onCoolCleanGotoClick(dialogs, activity, view));
        }
        // No branch matched the key, so there is nothing to show.
        if (dialogs[0] == null) {
            return;
        }
        dialogs[0].setStatisticEvents(null, new StatisticEvent.Builder().setActionId("show").setType("pop-up").setPageName("main").setPosition(key).build(),
            new StatisticEvent.Builder().setActionId("click").setType("pop-up").setPageName("main").setPosition(key).build());
        dialogs[0].show();
        // Set only after show(); each button handler resets it.
        detainDialogShowing = true;
    }

    /**
     * Shows with shouldFinish true, counts the show toward today's limit and advances the stored
     * position. It does not check shouldShowHomeDetain itself. It returns true whenever the
     * activity is valid, because getNextShowPosition always yields one of the five handled keys.
     */
    public static boolean tryShowDetainDialog(FragmentActivity activity) {
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return false;
        }
        String key = getNextShowPosition();
        showDetainDialog(activity, key, true);
        recordDetainShown();
        // Storing the successor makes the next search start after this key; showing "boost" stores
        // "virus".
        SharedPrefs2.putDefaultAndCommit(PREF_KEY_NEXT_SHOW_POSITION, nextPosition(key));
        return true;
    }

    /**
     * Skips the activity check here, though showDetainDialog still makes it. It never finishes the
     * activity on close and does not count toward today's limit, but it still advances the
     * rotation. It returns true even when nothing was shown.
     */
    public static boolean forceShowDetainDialog(FragmentActivity activity) {
        String key = getNextShowPosition();
        showDetainDialog(activity, key, false);
        SharedPrefs2.putDefaultAndCommit(PREF_KEY_NEXT_SHOW_POSITION, nextPosition(key));
        return true;
    }
}
