/*
 * Holds the results of a multi-step junk scan as ten fixed items inside one group. Scan steps call
 * put with a step ID to copy the first reported entry into the matching item, and
 * syncDataWhenTaskCompleted with that ID plus one to mark the item finished and raise the changed
 * flag. Size queries walk the group's children, removeSelectedAndGetSize drops selected entries,
 * and reset rebuilds fresh items. Construction and reset read strings and icons through
 * AppHolder.getContext(), so that context must be available first.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkScanResult2 implements IScanResult<JunkChild2> {
    /**
     * Each item field is also an element of the group's child list, so updates made through put
     * show up in getGroups and in the size totals.
     */
    private JunkChild2 payItem;
    private JunkChild2 systemItem;
    private JunkChild2 wxItem;
    private JunkChild2 phoneItem;
    private JunkChild2 discPatchItem;
    private JunkChild2 bootItem;
    private JunkChild2 discItem;
    private JunkChild2 addInItem;
    private JunkChild2 memoryItem;
    private JunkChild2 adItem;

    /**
     * Holds exactly one group once initItems has run.
     */
    private ArrayList<JunkGroup2> groups = new ArrayList<>();
    /**
     * Set true by syncDataWhenTaskCompleted for any recognised ID and cleared only by reset;
     * nothing in this class reads it.
     */
    public boolean changed;

    public JunkScanResult2() {
        initItems();
    }

    @Override
    public boolean valid() {
        return false;
    }

    /**
     * 当有任务完成时，同步数据
     */
    @Override
    public void syncDataWhenTaskCompleted(int taskID) {
        // Completion IDs are the put IDs plus one, so 401 marks wxItem finished. STEP_FINISH marks
        // no item and only raises changed; any ID matching no case is ignored.
        switch (taskID) {
            case TaskContext.STEP_FINISH:
                changed = true;
                break;
            case 200 + 1:
                payItem.finished = true;
                changed = true;
                break;
            case 300 + 1:
                systemItem.finished = true;
                changed = true;
                break;
            case 400 + 1:
                wxItem.finished = true;
                changed = true;
                break;
            case 500 + 1:
                phoneItem.finished = true;
                changed = true;
                break;
            case 600 + 1:
                discPatchItem.finished = true;
                changed = true;
                break;
            case 700 + 1:
                bootItem.finished = true;
                changed = true;
                break;
            case 800 + 1:
                discItem.finished = true;
                changed = true;
                break;
            case 900 + 1:
                addInItem.finished = true;
                changed = true;
                break;
            case 1000 + 1:
                memoryItem.finished = true;
                changed = true;
                break;
            case 1100 + 1:
                adItem.finished = true;
                changed = true;
                break;
        }
    }

    /**
     * Creates ten new item objects each time, so item references taken before a reset no longer
     * match the fields afterwards. Titles, descriptions and icons come from app resources.
     */
    private void initItems() {
        //支付
        payItem = new JunkChild2();
        payItem.title = AppHolder.getContext().getString(R.string.patch_pay);
        payItem.desc = AppHolder.getContext().getString(R.string.patch_pay_desc);
        payItem.iconRes = R.drawable.ico_zf;

        //系统
        systemItem = new JunkChild2();
        systemItem.title = AppHolder.getContext().getString(R.string.patch_system);
        systemItem.desc = AppHolder.getContext().getString(R.string.patch_system_desc);
        systemItem.iconRes = R.drawable.ico_xt;

        //微信
        wxItem = new JunkChild2();
        wxItem.title = AppHolder.getContext().getString(R.string.patch_wx);
        wxItem.desc = AppHolder.getContext().getString(R.string.patch_wx_desc);
        wxItem.iconRes = R.drawable.ico_wx;

        //手机
        phoneItem = new JunkChild2();
        phoneItem.title = AppHolder.getContext().getString(R.string.patch_phone);
        phoneItem.desc = AppHolder.getContext().getString(R.string.patch_phone_desc);
        phoneItem.iconRes = R.drawable.ico_tm;

        //光盘补丁
        discPatchItem = new JunkChild2();
        discPatchItem.title = AppHolder.getContext().getString(R.string.patch_disc_patch);
        discPatchItem.desc = AppHolder.getContext().getString(R.string.patch_disc_patch_desc);
        discPatchItem.iconRes = R.drawable.ico_cp;

        //启动项
        bootItem = new JunkChild2();
        bootItem.title = AppHolder.getContext().getString(R.string.patch_boot);
        bootItem.desc = AppHolder.getContext().getString(R.string.patch_boot_desc);
        bootItem.iconRes = R.drawable.ic_qdx;

        //光盘
        discItem = new JunkChild2();
        discItem.title = AppHolder.getContext().getString(R.string.patch_disc);
        discItem.desc = AppHolder.getContext().getString(R.string.patch_disc_desc);
        discItem.iconRes = R.drawable.ico_cpsp;

        //加载项
        addInItem = new JunkChild2();
        addInItem.title = AppHolder.getContext().getString(R.string.patch_add_in);
        addInItem.desc = AppHolder.getContext().getString(R.string.patch_add_in_desc);
        addInItem.iconRes = R.drawable.ico_jz;

        //内存
        memoryItem = new JunkChild2();
        memoryItem.title = AppHolder.getContext().getString(R.string.patch_memory);
        memoryItem.desc = AppHolder.getContext().getString(R.string.patch_memory_desc);
        memoryItem.iconRes = R.drawable.ico_nc;

        //广告
        adItem = new JunkChild2();
        adItem.title = AppHolder.getContext().getString(R.string.patch_ad);
        adItem.desc = AppHolder.getContext().getString(R.string.patch_ad_desc);
        adItem.iconRes = R.drawable.ico_gg;

        // The insertion order here is the order in which the items appear as the group's children.
        ArrayList<JunkChild2> junkList = new ArrayList<>();
        junkList.add(payItem);
        junkList.add(systemItem);
        junkList.add(wxItem);
        junkList.add(phoneItem);
        junkList.add(discPatchItem);
        junkList.add(bootItem);
        junkList.add(discItem);
        junkList.add(addInItem);
        junkList.add(memoryItem);
        junkList.add(adItem);

        // The group name and description are literal strings rather than resources, and the group
        // is marked expandable.
        JunkGroup2 group = new JunkGroup2();
        group.children = junkList;
        group.setName("\u62d6\u6162\u624b\u673a\u7684\u7cfb\u7edf\u788e\u7247");
        group.desc = "\u53ef\u653e\u5fc3\u6e05\u7406";
        group.setCanExpand(true);

        // Clearing first keeps exactly one group even if initItems runs on a non-empty list.
        groups.clear();
        groups.add(group);
    }

    /**
     * Returns the live list, not a copy; changes made through it alter the totals computed here.
     */
    public List<JunkGroup2> getGroups() {
        return groups;
    }

    @Override
    public void put(int taskID, List<JunkChild2> junk) {
        // Routes by step ID to one item handler, e.g. put(800, list) updates discItem; IDs other
        // than 200 to 1100 in steps of 100 are ignored.
        switch (taskID) {
            case 200:
                handlePay(junk);
                break;
            case 300:
                handleSystem(junk);
                break;
            case 400:
                handleWx(junk);
                break;
            case 500:
                handlePhone(junk);
                break;
            case 600:
                handleDiscPatch(junk);
                break;
            case 700:
                handleBoot(junk);
                break;
            case 800:
                handleDisc(junk);
                break;
            case 900:
                handleAddIn(junk);
                break;
            case 1000:
                handleMemory(junk);
                break;
            case 1100:
                handleAd(junk);
                break;
        }
    }

    /**
     * 处理广告
     */
    private void handleAd(List<JunkChild2> junk) {
        // Only the first entry is used and any further entries are ignored; a null or empty list,
        // or a null first entry, leaves the item untouched. Every handler below follows the same
        // rule for its own item.
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        // The existing item object is updated in place, so the field and the group's list entry
        // keep pointing at the same object.
        adItem.updateFrom(JunkChild2);
    }

    /**
     * 处理加载项
     */
    private void handleAddIn(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        addInItem.updateFrom(JunkChild2);
    }

    /**
     * 处理启动项
     */
    private void handleBoot(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        bootItem.updateFrom(JunkChild2);
    }

    /**
     * 处理光盘补丁
     */
    private void handleDiscPatch(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        discPatchItem.updateFrom(JunkChild2);
    }

    /**
     * 处理光盘
     */
    private void handleDisc(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        discItem.updateFrom(JunkChild2);

    }

    /**
     * 处理内存
     */
    private void handleMemory(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        memoryItem.updateFrom(JunkChild2);

    }

    /**
     * 处理支付
     */
    private void handlePay(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        payItem.updateFrom(JunkChild2);

    }

    /**
     * 处理手机
     */
    private void handlePhone(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        phoneItem.updateFrom(JunkChild2);

    }

    /**
     * 处理微信
     */
    private void handleWx(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        wxItem.updateFrom(JunkChild2);

    }

    /**
     * 处理系统
     */
    private void handleSystem(List<JunkChild2> junk) {
        if (junk == null || junk.size() <= 0) {
            return;
        }

        JunkChild2 JunkChild2 = junk.get(0);
        if (null == JunkChild2) {
            return;
        }

        systemItem.updateFrom(JunkChild2);
    }

    @Override
    public long getSize() {
        // Sums size over every non-null child of every non-null group, selected or not; children
        // of 100, 0 and 50 give 150.
        long size = 0;
        if (groups == null) {
            return size;
        }

        Iterator<JunkGroup2> iterator = groups.iterator();
        while (iterator.hasNext()) {
            JunkGroup2 next = iterator.next();
            if (next == null) continue;
            // A group without a child list adds nothing instead of throwing.
            ArrayList<JunkChild2> indeterminateChildren = next.children;
            if (indeterminateChildren == null) continue;

            Iterator<JunkChild2> iterator2 = indeterminateChildren.iterator();
            while (iterator2.hasNext()) {
                JunkChild2 child = iterator2.next();
                if (child == null) continue;
                size += child.size;

            }
        }

        return size;
    }

    /**
     * Only the first group is examined, unlike getSelectedSize, which walks all groups; with the
     * single group built by initItems the two agree.
     */
    public long removeSelectedAndGetSize() {
        long selectedSize = 0L;
        if (groups == null || groups.size() == 0) {
            return selectedSize;
        }
        JunkGroup2 selectedGroup = groups.get(0);
        if (selectedGroup == null) {
            return selectedSize;
        }

        ArrayList<JunkChild2> selectedGroupChildren = selectedGroup.children;
        if (selectedGroupChildren == null) return selectedSize;

        Iterator<JunkChild2> selectedGroupIterator = selectedGroupChildren.iterator();
        JunkChild2 child;
        // Removal goes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException. Example: a selected 100 and an unselected 50 return 100
        // and leave only the 50 entry.
        while (selectedGroupIterator.hasNext()) {
            child = selectedGroupIterator.next();
            if (null == child) {
                // Null entries are pruned as a side effect and add nothing to the total.
                selectedGroupIterator.remove();
                continue;
            }

            // A removed item is still referenced by its field, so later put calls still update it
            // although it no longer counts toward any size until reset.
            if (child.selected) {
                selectedSize += child.size;
                selectedGroupIterator.remove();
            }

        }
        return selectedSize;
    }
    public long getSelectedSize() {
        // Same walk as getSize but adds only selected children, and nothing is removed.
        long selectedSize = 0;
        if (groups == null) {
            return selectedSize;
        }

        Iterator<JunkGroup2> iterator = groups.iterator();
        while (iterator.hasNext()) {
            JunkGroup2 next = iterator.next();
            if (next == null) continue;
            ArrayList<JunkChild2> indeterminateChildren = next.children;
            if (indeterminateChildren == null) continue;

            Iterator<JunkChild2> iterator2 = indeterminateChildren.iterator();
            while (iterator2.hasNext()) {
                JunkChild2 child = iterator2.next();
                if (child == null) continue;

                if (child.selected) {
                    selectedSize += child.size;
                }
            }
        }

        return selectedSize;
    }

    @Override
    public void reset() {
        // The same groups list is reused, but it receives a new group and new items, so group or
        // item objects callers kept from getGroups are detached; changed is then cleared.
        if (groups != null) {
            groups.clear();
        }

        initItems();
        changed = false;
    }
}
