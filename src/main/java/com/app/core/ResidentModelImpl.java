/*
 * Process-wide ResidentModel singleton. It keeps icon ids, memory percent, rubbish size and its
 * color, skin and text colors, and an upgrade count in memory. Only the tips time is persisted, in
 * the resident_display preferences. setRubbishSize also switches the rubbish color to a red
 * resource, while resetRubbishSize restores a default string and the Integer.MIN_VALUE color.
 */
package com.app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;

import ex.f.R;

public class ResidentModelImpl implements ResidentModel {
    private static final String RESIDENT_PREFS_NAME = "resident_display";
    private static final String TIPS_SHOW_TIME_KEY = "tips_show_time";
    private int[] iconResIds;
    private int memoryPercent;
    /**
     * Starts at Integer.MIN_VALUE and returns to it on reset, which keeps it distinct from the red
     * color set by setRubbishSize.
     */
    private int rubbishColor = Integer.MIN_VALUE;
    private String rubbishSize = "";
    private int skinColor;
    private int textColor;
    private int upgradeCount;

    /**
     * Holder idiom: the JVM loads InstanceHolder only when getInstance is first called, and class
     * initialization runs once, so exactly one instance is created, lazily.
     */
    private static class InstanceHolder {
        private static ResidentModelImpl INSTANCE = new ResidentModelImpl();

        static ResidentModelImpl getInstance() {
            return INSTANCE;
        }
    }

    public static ResidentModelImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    private ResidentModelImpl() {
    }

    @Override
    public String getDefaultRubbishSize() {
        return AppContextHolder.getContext().getString(R.string.mobile_clear);
    }

    @Override
    public int[] getIconResIds() {
        return this.iconResIds;
    }

    @Override
    public int getMemoryPercent() {
        return this.memoryPercent;
    }

    @Override
    public int getRubbishColor() {
        return this.rubbishColor;
    }

    @Override
    public String getRubbishSize() {
        return this.rubbishSize;
    }

    @Override
    public int getSkinColor() {
        return this.skinColor;
    }

    @Override
    public int getTextColor() {
        return this.textColor;
    }

    @Override
    public long getTipsClickTime() {
        // Returns 0 when the preferences are unavailable or the key was never written.
        SharedPreferences preferences = SharedPrefs.getPreferences("resident_display");
        if (preferences != null) {
            return preferences.getLong("tips_show_time", 0L);
        }
        return 0L;
    }

    @Override
    public int getUpgradeCount() {
        return this.upgradeCount;
    }

    @Override
    public boolean resetRubbishSize() {
        String defaultSize = getDefaultRubbishSize();
        // If the resource string is empty, state is left unchanged and false is returned.
        if (TextUtils.isEmpty(defaultSize)) {
            return false;
        }
        this.rubbishSize = defaultSize;
        this.rubbishColor = Integer.MIN_VALUE;
        return true;
    }

    @Override
    public void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    @Override
    public void setMemoryPercent(int memoryPercent) {
        this.memoryPercent = memoryPercent;
    }

    @Override
    public void setRubbishSize(String rubbishSize) {
        this.rubbishSize = rubbishSize;
        // The color switches to the red resource for any size string, including null or empty.
        this.rubbishColor = AppContextHolder.getContext().getResources().getColor(R.color.color_red);
    }

    @Override
    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public boolean setTipsClickTime(long time) {
        SharedPreferences preferences = SharedPrefs.getPreferences("resident_display");
        // A negative time means now; e.g. -1 stores System.currentTimeMillis(). Returns false when
        // the preferences are missing or the synchronous commit fails.
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        return preferences != null && preferences.edit().putLong("tips_show_time", time).commit();
    }

    @Override
    public void setUpgradeCount(int upgradeCount) {
        // Negative counts are ignored, so the previous value stays.
        if (upgradeCount >= 0) {
            this.upgradeCount = upgradeCount;
        }
    }
}
