/*
 * Models one entry of a feature grid. Its integer type selects both its icon, through the
 * iconResIds table, and its statistics tag, through getTypeTag. A click routes through
 * ActivityRouter using type and forceRefresh, then reports a click event on page deeptab tagged
 * with the type. Every shorter constructor delegates to the five-argument one, defaulting subtitle
 * to an empty string and forceRefresh to false where they are omitted.
 */
package com.app.core;

import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class FuncItem {

    /**
     * Feature id that keys both getTypeTag and iconResIds, so a new feature needs an entry in
     * both.
     */
    public int type;
    public String title;
    /**
     * No constructor sets this, so it starts at 0; only toString reads it, formatting it as a
     * date-time.
     */
    public long lastUseTimestamp;
    public String subtitle;
    public boolean enabled;
    /**
     * Passed to ActivityRouter.openRouteChecked when the item is clicked.
     */
    public boolean forceRefresh;

    public FuncItem(int type, String title) {
        this(type, title, "", true, false);
    }

    public FuncItem(int type, String title, boolean enabled) {
        this(type, title, "", enabled, false);
    }

    /**
     * Parameter order here is forceRefresh before enabled, the reverse of the five-argument
     * constructor it calls.
     */
    public FuncItem(int type, String title, boolean forceRefresh, boolean enabled) {
        this(type, title, "", enabled, forceRefresh);
    }

    public FuncItem(int type, String title, String subtitle, boolean enabled) {
        this(type, title, subtitle, enabled, false);
    }

    public FuncItem(int type, String title, String subtitle, boolean enabled, boolean forceRefresh) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Maps type to the statistics tag; a type without a case, such as 1 or 5, yields an empty
     * string instead of failing.
     */
    private String getTypeTag() {
        String tag = "";
        switch (type) {
            case 3:
                tag = "package";
                break;
            case 6:
                tag = "pictureclean";
                break;
            case 4:
                tag = "video";
                break;
            case 2:
                tag = "wechat";
                break;
            case 9:
                tag = "qqclean";
                break;
            case 7:
                tag = "cpu";
                break;
            case 10:
                tag = "virus";
                break;
            case 8:
                tag = "battery";
                break;
            case 11:
                tag = "wifiscan";
                break;
            case 30:
                tag = "timeclean";
                break;
            case 15:
                tag = "deepclean";
                break;
            case 12:
                tag = "fragment";
                break;
            case 13:
                tag = "mark";
                break;
            case 14:
                tag = "leakage";
                break;
            case 18:
                tag = "slow";
                break;
            case 19:
                tag = "repicture";
                break;
            case 32:
                tag = "bigfile";
                break;
            case 34:
                tag = "safescan";
                break;
            case 29:
                tag = "picture";
                break;
            case 28:
                tag = "netboost";
                break;
            case 23:
                tag = "newsbar";
                break;
            case 39:
                tag = "emptyDir";
                break;
            case 40:
                tag = "rootDir";
                break;
            case 24:
                tag = "manage";
                break;
            case 25:
                tag = "camouflage";
                break;
            case 33:
                tag = "batteryop";
                break;
            case 35:
                tag = "length";
                break;
            case 36:
                tag = "shock";
                break;
            case 37:
                tag = "relative";
                break;
            case 38:
                tag = "noise";
                break;
        }
        return tag;
    }

    public void onItemClicked(FragmentActivity activity) {
        // Navigation runs before the event is built, so an exception from routing skips the
        // statistic.
        ActivityRouter.getInstance().openRouteChecked(activity, type, forceRefresh);
        StatisticEvent event = new StatisticEvent.Builder()
                .setActionId("click")
                .setType(getTypeTag())
                .setPageName("deeptab")
                .build();
        StatisticSpec.sendNewEvent(event);
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so a type absent from the table, for example
     * 1, gives resource id 0.
     */
    public int getIconRes() {
        return iconResIds.get(type);
    }

    /**
     * An anonymous subclass whose instance initializer fills the table once when the class loads;
     * it covers the same 30 types as getTypeTag.
     */
    private static final SparseIntArray iconResIds = new SparseIntArray() {
        {
            put(30, R.drawable.ic_deep_op_timing_clean);
            put(2, R.drawable.ic_deep_op_wx_clean);
            put(9, R.drawable.ic_deep_op_qq_clean);
            put(28, R.drawable.ic_deep_op_net_speedup);
            put(3, R.drawable.ic_deep_op_apk_clean);
            put(23, R.drawable.ic_deep_op_notification_clean);
            put(11, R.drawable.ic_deep_op_wifi_scan);
            put(32, R.drawable.ic_deep_op_big_file_clean);
            put(15, R.drawable.ic_deep_op_deep_clean);
            put(12, R.drawable.ic_deep_op_patch_clean);
            put(4, R.drawable.ic_deep_op_video_clean);
            put(6, R.drawable.ic_deep_op_pic_clean);
            put(39, R.drawable.ic_deep_op_empty_dir);
            put(40, R.drawable.ic_deep_op_root_dir);
            put(35, R.drawable.ic_deep_op_ruler);
            put(36, R.drawable.ic_deep_op_vibration_dedusting);
            put(37, R.drawable.ic_deep_op_kinship);
            put(38, R.drawable.ic_deep_op_noise_calc);
            put(10, R.drawable.ic_deep_op_virus_clean);
            put(7, R.drawable.ic_deep_op_cpu_cool);
            put(18, R.drawable.ic_deep_op_lag_op);
            put(8, R.drawable.ic_deep_op_power_clean);
            put(13, R.drawable.ic_deep_op_privacy_clean);
            put(14, R.drawable.ic_deep_op_privacy_leakage);
            put(34, R.drawable.ic_deep_op_security_check);
            put(29, R.drawable.ic_deep_op_pic_compress);
            put(19, R.drawable.ic_deep_op_pic_find);
            put(24, R.drawable.ic_deep_op_app_manager);
            put(25, R.drawable.ic_deep_op_app_camouflage);
            put(33, R.drawable.ic_deep_op_battery_op);
        }
    };

    @Override
    public String toString() {
        // lastUseTimestamp is rendered through DateFormatUtil; subtitle and the two flags are left
        // out.
        return "FuncItem{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", lastUseTimestamp=" + DateFormatUtil.format(lastUseTimestamp, "yyyy-MM-dd HH:mm:ss") +
                '}';
    }
}
