/*
 * Gathers permission scan items and turns them into titled, described groups for display. put()
 * appends items to a pending list. buildGroups() hands that list to fillGroups, which buckets the
 * items by permissionType, then moves the non-empty buckets into scanGroups and empties the
 * pending list. getSize and valid both read only scanGroups, so they report 0 and false until
 * buildGroups has run with at least one item of type 0..11. reset drops both the built groups and
 * any pending items.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects permission items through put(). buildGroups() then sorts them into up to twelve groups
 * keyed by item permissionType, and only groups that hold items are exposed.
 */
public class PermissionScanResult implements IScanResult<ScanItem2> {
    /**
     * Stays null until buildGroups adds its first group and again after reset, so getScanGroups
     * can return null.
     */
    private ArrayList <ScanGroup> scanGroups;
    /**
     * Created once and only ever cleared, never reassigned, so put can always append to it.
     */
    private ArrayList <ScanItem2> pendingItems = new ArrayList <>();

    /**
     * Returns the field itself rather than a copy, so a caller that edits the list also changes
     * what getSize and valid report.
     */
    public ArrayList <ScanGroup> getScanGroups() {
        return scanGroups;
    }

    /**
     * Groups are appended in permissionType order 0..11, not in the order items arrived. A later
     * call appends its groups after existing ones, so one permissionType can appear twice.
     */
    public void buildGroups() {
        // With nothing pending, scanGroups is left as it was, so a repeated call without new items
        // changes nothing.
        if (pendingItems != null && pendingItems.size() > 0) {
            // One slot per permissionType 0..11. fillGroups does nothing unless the array length is
            // exactly 12.
            ScanGroup[] tmpGroups = new ScanGroup[12];
            fillGroups(tmpGroups, pendingItems);
            for (int i = 0; i < tmpGroups.length; i++) {
                ScanGroup group = tmpGroups[i];
                // Slots for types that no item carried stay null and are skipped. For example,
                // items of types 9, 3, 3 give two groups: type 3 with two items first, then type 9
                // with one.
                if (group != null && group.items != null && group.items.size() != 0) {
                    if (scanGroups == null) {
                        scanGroups = new ArrayList <>();
                    }
                    scanGroups.add(group);
                }
            }
            // Clearing is what stops a second call from grouping the same items again and
            // appending duplicate groups. It runs even when fillGroups added nothing.
            pendingItems.clear();
        }
    }

    // Groups items by permission type (0..11), creating each group with its description and title on first use.
    private void fillGroups(ScanGroup[] tmpGroups, ArrayList <ScanItem2> items) {
        // If any guard fails, every slot stays null, so buildGroups adds no groups but still
        // discards the pending items.
        if (items != null && items.size() > 0 && tmpGroups != null && tmpGroups.length == 12) {
            for (ScanItem2 item : items) {
                // put copies its bundle as is, so null entries can reach this loop and are skipped
                // here.
                if (item == null) continue;
                // Items whose permissionType is outside 0..11 match no case and are dropped without
                // error.
                switch (item.permissionType) {
                    case 0:
                        // The first item of a type creates the group and copies its
                        // permissionType, title and description. Later items of that type are only
                        // appended. Every case below follows the same pattern.
                        if (tmpGroups[0] == null) {
                            ScanGroup group = tmpGroups[0] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可确定您所处的大概位置，一般地图类、外卖类应用使用该权限。\n" +
                                    "2、恶意应用可能利用该权限泄露您的个人信息。";
                            group.title = "大致位置（基于网络）";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[0].items.add(item);
                        break;
                    case 1:
                        if (tmpGroups[1] == null) {
                            ScanGroup group = tmpGroups[1] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可使用麦克风录制任何声音，包括您与他人的谈话内容等。\n" +
                                    "2、恶意应用可能随时录制您与他人的通话记录。\n" +
                                    "3、若您对该权限设置了[仅在使用中允许]，则可避免在部分不易察觉的场景中被录音。";
                            group.title = "录音";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[1].items.add(item);
                        break;
                    case 2:
                        if (tmpGroups[2] == null) {
                            ScanGroup group = tmpGroups[2] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "授予该权限，应用可使用相机拍摄照片或录制视频。";
                            group.title = "拍摄照片和视频";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[2].items.add(item);
                        break;
                    case 3:
                        if (tmpGroups[3] == null) {
                            ScanGroup group = tmpGroups[3] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可读取您手机上存储的联系人相关信息，包括您通过打电话、发送电子邮件或以其他方式与特定个人通信的频率。\n" +
                                    "2、此权限可让应用保存您的联系人数据，恶意应用可能会在您不知情的情况下分享联系人数据。";
                            group.title = "读取通讯录";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[3].items.add(item);
                        break;
                    case 4:
                        if (tmpGroups[4] == null) {
                            ScanGroup group = tmpGroups[4] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可读取手机的通话记录，包括有关来电和外拨电话的数据，也可以保存您的通话记录。\n" +
                                    "2、恶意应用可能利用您的通话记录信息进行诈骗，或将其分享至其他第三方。";
                            group.title = "读取通话记录";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[4].items.add(item);
                        break;
                    case 5:
                        if (tmpGroups[5] == null) {
                            ScanGroup group = tmpGroups[5] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可访问您的日历，并可读取、添加、移除或更改您手机上储存的所有日历中的活动亦可分享或保存这些信息。\n" +
                                    "2、恶意应用可能会以日历所有者的身份发送信息，或在不通知您的情况下更改日历上的活动。";
                            group.title = "读取日历活动信息";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[5].items.add(item);
                        break;
                    case 6:
                        if (tmpGroups[6] == null) {
                            ScanGroup group = tmpGroups[6] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            // Same description text as type 5; only the title differs.
                            group.description = "1、授予该权限，应用可访问您的日历，并可读取、添加、移除或更改您手机上储存的所有日历中的活动亦可分享或保存这些信息。\n" +
                                    "2、恶意应用可能会以日历所有者的身份发送信息，或在不通知您的情况下更改日历上的活动。";
                            group.title = "添加/修改日历信息";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[6].items.add(item);
                        break;
                    case 7:
                        if (tmpGroups[7] == null) {
                            ScanGroup group = tmpGroups[7] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可修改、添加或删除您手机上存储的联系人相关信息，包括您通过打电话、发送电子邮件或以其他方式与特定联系人通信的频率。\n" +
                                    "2、应用也可能通过该权限删除您的联系人。";
                            group.title = "修改通讯录";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[7].items.add(item);
                        break;
                    case 8:
                        if (tmpGroups[8] == null) {
                            ScanGroup group = tmpGroups[8] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限,应用可修改手机的通话记录，包括有关来电和外拨电话的数据。\n" +
                                    "2、恶意应用可能利用该权限修改您的手机联系人信息，导致电话诈骗等。";
                            group.title = "写入通话记录";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[8].items.add(item);
                        break;
                    case 9:
                        if (tmpGroups[9] == null) {
                            ScanGroup group = tmpGroups[9] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可在您未执行操作的情况下拨打电话。此权限可能会导致意外收费或呼叫。\n" +
                                    "2、请注意，此权限不允许应用拨打紧急电话号码。\n" +
                                    "3、恶意应用可能会未经您允许直接拨通电话，若未及时挂断，则可能产生相关费用。";
                            group.title = "直接拨打电话号码";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[9].items.add(item);
                        break;
                    case 10:
                        if (tmpGroups[10] == null) {
                            ScanGroup group = tmpGroups[10] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可发送短信。\n" +
                                    "2、此权限可能会导致意外收费，恶意应用可能会未经您的确认而发送短信，由此产生相关费用。";
                            group.title = "发送短信";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[10].items.add(item);
                        break;
                    case 11:
                        if (tmpGroups[11] == null) {
                            ScanGroup group = tmpGroups[11] = new ScanGroup();
                            group.permissionType = item.permissionType;
                            group.description = "1、授予该权限，应用可在您未执行操作的情况下接听或挂断电话。\n" +
                                    "2、恶意应用可能利用该权限扣除您的话费、导致电话诈骗等。";
                            group.title = "接听来电";
                            group.items = new ArrayList <>();
                        }
                        tmpGroups[11].items.add(item);
                        break;
                }
            }
        }
    }

    /**
     * Counts groups, not items. For example, five items that all have type 1 give a size of 1.
     */
    @Override
    public long getSize() {
        return scanGroups == null ? 0 : scanGroups.size();
    }

    /**
     * Does nothing and ignores result. Groups appear only after an explicit call to buildGroups,
     * not when a task completes.
     */
    @Override
    public void syncDataWhenTaskCompleted(int result) {
    }

    @Override
    public void put(int taskType, List <ScanItem2> bundle) {
        // taskType is ignored, so items from every task share one pending list. A null bundle
        // makes addAll throw NullPointerException.
        pendingItems.addAll(bundle);
    }

    @Override
    public boolean valid() {
        return scanGroups != null && scanGroups.size() > 0;
    }

    /**
     * Setting scanGroups to null makes the next buildGroups start a fresh list instead of
     * appending to the old groups.
     */
    @Override
    public void reset() {
        if (scanGroups != null) {
            scanGroups.clear();
            scanGroups = null;
        }
        // pendingItems is emptied but kept as the same list object, matching put's reliance on it
        // never being null.
        if (pendingItems != null) {
            pendingItems.clear();
        }
    }
}
