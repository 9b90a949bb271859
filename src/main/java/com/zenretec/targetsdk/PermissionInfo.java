package com.zenretec.targetsdk;

/**
 * One runtime permission group the app asks for on entry, with the texts of its retention dialog
 * (after a refusal) and of its go-to-settings dialog. Level 1 marks a permission the app must have.
 */
public class PermissionInfo {
    public static final int LEVEL_MUST = 1;

    public int level;
    public String name;
    public String retentionTitle;
    public String retentionSubTitle;
    public String retentionContent;
    public String settingTitle;
    public String settingSubTitle;
    public String settingContent;
    /** The placeholder in the texts that stands for the app's name. */
    public String appNameHolder;

    public boolean isMustPermission() {
        return level == LEVEL_MUST;
    }
}
