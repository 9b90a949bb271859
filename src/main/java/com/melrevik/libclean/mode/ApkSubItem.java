package com.melrevik.libclean.mode;

/**
 * One APK file row of the APK manager. mGroupType is the mType of the group holding it; mItemType
 * picks the row's actions: 0 not installed (install, delete), 2 unreadable (delete), 1 installed
 * (launch, delete). A row starts collapsed (pinched) without its divider.
 */
public class ApkSubItem {
    public ApkData mApkData;
    public int mGroupType;
    public int mItemType;
    public boolean isChecked;
    public boolean isPinched = true;
    public boolean isDividerVisible;
}
