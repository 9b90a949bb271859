/*
 * Merges results from up to four scanner objects, each set through its own setter, into one
 * ordered list of junk groups that starts as six empty placeholders. Completion codes arrive
 * through syncDataWhenTaskCompleted, which forwards derived codes to a scanner and then swaps that
 * scanner's finished group into the list through upsertGroup, keeping its slot. Code 10000 replays
 * every scanner's full sequence and sets syncReady. Until then getSize sums the scanner sizes,
 * copyGroups returns null and finalizeGroups returns early. collectSelectedChildren,
 * getSelectedSize and finalizeGroups read or prune the selection state held in the groups, and
 * reset returns the list to placeholders.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;
import com.r8.TencentCleanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepCleanResult implements IScanResult<IScanData> {


    public static final String JUNK_IMAGE_LABEL = "垃圾图片";
    public static final String WECHAT_JUNK_LABEL = "微信垃圾";

    public static final int TYPE_WECHAT_PIC = 1;//微信图片
    public static final int TYPE_WECHAT_VOICE = 2;//微信音频
    public static final int TYPE_WECHAT_VIDEO = 3;//微信视频
    public static final int TYPE_WECHAT_COLLECTED = 5;//微信收藏
    public static final int TYPE_WECHAT_RECEIVED = 4;//微信接收
    public static final int TYPE_JUNK_PIC = 6;//垃圾图片


    /**
     * Any scanner may stay null. Every method here skips a null scanner, so that scanner's
     * placeholder group stays in the list.
     */
    private CleanScanResult cacheScanner;
    private JunkScanResult uninstallScanner;
    private JunkPicResult imageScanner;
    private TencentCleanResult wechatScanner;
    /**
     * List in display order. upsertGroup replaces entries in place, and an entry is removed when a
     * scanner yields an empty or null group or when finalizeGroups prunes it.
     */
    private ArrayList<JunkGroup> groups;
    /**
     * Set only by code 10000 and cleared by reset. It switches sumSize to group sizes and lets
     * copyGroups and finalizeGroups run.
     */
    private boolean syncReady = false;
    /**
     * Set by codes 401, 1401, 1601 and 10000, so it can turn true while other scanners are still
     * pending. reset clears it.
     */
    public boolean scanDone;

    public DeepCleanResult() {
        initGroups();
    }

    /**
     * Replaces the group with the same name, keeping its position so display order holds. A
     * non-null group supplies its own name, overriding the argument. A null group, or one of size 0,
     * removes the group and adds nothing back, so empty categories drop out of the list.
     */
    private void upsertGroup(JunkGroup group, ArrayList<JunkGroup> groups, String name) {
        if (groups == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (group != null) {
            name = group.getName();
        }
        int index = -1;
        for (int i = 0; i < groups.size(); i++) {
            JunkGroup temp = groups.get(i);
            if (temp != null && name.equals(temp.getName())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            groups.remove(index);
        }
        if (group != null) {
            if (group.getSize() == 0l) {
                return;
            }
            // After the remove, index can equal size when the old group was last, and add(index,
            // group) then appends. For example, with six groups and a match at 5, the remove
            // leaves 5 and add(5, g) puts g back last. An index of -1 (no match) appends at the
            // end instead.
            if (index <= groups.size() && index >= 0) {
                groups.add(index, group);
            } else {
                groups.add(group);
            }
        }
    }

    /**
     * Before syncReady the groups may still be placeholders, so the total comes straight from each
     * scanner. After it, group sizes are used, so the subtractions finalizeGroups makes lower the
     * total: a group of 500 that drops a selected child of 120 counts as 380.
     */
    private long sumSize() {
        long allSize = 0l;
        if (syncReady) {
            for (JunkGroup group : groups) {
                if (group != null) {
                    allSize += group.getSize();
                }
            }
        } else {
            if (uninstallScanner != null)
                allSize += uninstallScanner.getSize();
            if (cacheScanner != null)
                allSize += cacheScanner.getSize();

            if (wechatScanner != null)
                allSize += wechatScanner.getSize();

            if (imageScanner != null)
                allSize += imageScanner.getSize();

        }
        return allSize;
    }

    /**
     * Creates six placeholders, each of size 0 with no children, selected and not expandable.
     * Their order here is the display order that upsertGroup later preserves when real groups
     * replace them.
     */
    private void initGroups() {
        groups = new ArrayList<>();

        JunkGroup runningCache = new JunkGroup();
        runningCache.setName("运行缓存");
        runningCache.setSize(0);
        runningCache.setChildrenItems(null);
        runningCache.setSelect(1);
        runningCache.setCanExpand(false);
        groups.add(runningCache);

        JunkGroup cacheJunk = new JunkGroup();
        cacheJunk.setName("缓存垃圾");
        cacheJunk.setSize(0);
        cacheJunk.setChildrenItems(null);
        cacheJunk.setSelect(1);
        cacheJunk.setCanExpand(false);
        groups.add(cacheJunk);

        JunkGroup uninstallLeftovers = new JunkGroup();
        uninstallLeftovers.setName("卸载残留");
        uninstallLeftovers.setSize(0);
        uninstallLeftovers.setChildrenItems(null);
        uninstallLeftovers.setSelect(1);
        uninstallLeftovers.setCanExpand(false);
        groups.add(uninstallLeftovers);

        JunkGroup unusedApks = new JunkGroup();
        unusedApks.setName("无用安装包");
        unusedApks.setSize(0);
        unusedApks.setChildrenItems(null);
        unusedApks.setSelect(1);
        unusedApks.setCanExpand(false);
        groups.add(unusedApks);

        JunkGroup wechatJunk = new JunkGroup();
        wechatJunk.setName(WECHAT_JUNK_LABEL);
        wechatJunk.setSize(0);
        wechatJunk.setChildrenItems(null);
        wechatJunk.setSelect(1);
        wechatJunk.setCanExpand(false);
        groups.add(wechatJunk);

        JunkGroup junkImages = new JunkGroup();
        junkImages.setName(JUNK_IMAGE_LABEL);
        junkImages.setSize(0);
        junkImages.setChildrenItems(null);
        junkImages.setSelect(1);
        junkImages.setCanExpand(false);
        groups.add(junkImages);
    }

    /**
     * Replays each scanner's full code sequence in one pass, so groups are built even when the
     * individual codes never arrived. It then upserts every resulting group: the cache groups
     * first, then those from wechatScanner, uninstallScanner and imageScanner. Each group is
     * flagged scanCompleted before its upsert.
     */
    private void syncAllCompleted() {
        if (cacheScanner != null) {
            cacheScanner.syncDataWhenTaskCompleted(10000);
            // The lookup runs after the sync call, so it reads the just-synced data. A null result
            // removes the placeholder.
            JunkGroup cacheJunk = cacheScanner.findGroupByName("缓存垃圾");
            if (cacheJunk != null) {
                cacheJunk.setScanCompleted(true);
            }
            upsertGroup(cacheJunk, groups, "缓存垃圾");

            JunkGroup runningCache = cacheScanner.findGroupByName("运行缓存");
            if (runningCache != null) {
                runningCache.setScanCompleted(true);
            }
            upsertGroup(runningCache, groups, "运行缓存");
            JunkGroup uninstallLeftovers = cacheScanner.findGroupByName("卸载残留");
            if (uninstallLeftovers != null) {
                uninstallLeftovers.setScanCompleted(true);
            }
            upsertGroup(uninstallLeftovers, groups, "卸载残留");
        }

        if (wechatScanner != null) {
            // These are the same six codes that cases 601 through 1401 of
            // syncDataWhenTaskCompleted forward one at a time.
            wechatScanner.syncDataWhenTaskCompleted(601);
            wechatScanner.syncDataWhenTaskCompleted(701);
            wechatScanner.syncDataWhenTaskCompleted(1001);
            wechatScanner.syncDataWhenTaskCompleted(1201);
            wechatScanner.syncDataWhenTaskCompleted(1401);
            wechatScanner.syncDataWhenTaskCompleted(10000);
            JunkGroup wechatJunk = wechatScanner.createJunkGroup();
            if (wechatJunk != null) {
                wechatJunk.setScanCompleted(true);
            }
            upsertGroup(wechatJunk, groups, WECHAT_JUNK_LABEL);
        }

        if (uninstallScanner != null) {
            // These match the codes forwarded to uninstallScanner by cases 1501 and 1601.
            uninstallScanner.syncDataWhenTaskCompleted(201);
            uninstallScanner.syncDataWhenTaskCompleted(401);
            uninstallScanner.syncDataWhenTaskCompleted(10000);
            JunkGroup unusedApks = uninstallScanner.getGroup();
            if (unusedApks != null) {
                unusedApks.setScanCompleted(true);
            }
            upsertGroup(unusedApks, groups, "无用安装包");
        }

        if (imageScanner != null) {
            // These match the codes forwarded to imageScanner by cases 1501, 1801 and 1901.
            imageScanner.syncDataWhenTaskCompleted(201);
            imageScanner.syncDataWhenTaskCompleted(401);
            imageScanner.syncDataWhenTaskCompleted(501);
            imageScanner.syncDataWhenTaskCompleted(10000);
            JunkGroup junkImages = imageScanner.buildGroup();
            if (junkImages != null) {
                junkImages.setScanCompleted(true);
            }
            upsertGroup(junkImages, groups, JUNK_IMAGE_LABEL);
        }


    }

    /**
     * Gathers three kinds of entry: each selected plain child, each cache entry that is selected
     * or has a selected part, and one synthetic InstalledAppAndRAM entry. The synthetic entry is
     * made for a group whose name equals the header_ram string and is sized from
     * cacheScanner.getMemorySize(). Returns an empty list when groups is null.
     */
    public ArrayList<JunkChild> collectSelectedChildren() {
        ArrayList<JunkChild> selected = new ArrayList<JunkChild>();
        if (groups == null) {
            return selected;
        }
        // Looked up once per call; groups match it only by exact name.
        String ramName = AppHolder.getContext().getString(R.string.header_ram);
        for (JunkGroup g : groups) {
            if (g == null) {
                continue;
            }
            if (ramName.equals(g.getName()) && cacheScanner != null) {
                JunkChild ram = new InstalledAppAndRAM();
                ram.name = g.getName();
                ram.size = cacheScanner.getMemorySize();
                // A memory size of zero skips the synthetic entry, and that group's own children
                // are examined instead.
                if (ram.size > 0l) {
                    selected.add(ram);
                    continue;
                }
            }

            List<JunkChild> children = g.getChildrenItems();
            if (children == null) {
                continue;
            }
            for (JunkChild child : children) {
                if (child == null) {
                    continue;
                }
                // A cache entry is added whole and at most once: either it is selected itself, or
                // the loop finds its first selected part and breaks. Parts with selections [0, 1,
                // 1] add the cache once, and parts [0, 0] add nothing.
                if (child instanceof JunkChildCache) {
                    JunkChildCache cache = (JunkChildCache) child;
                    if (cache.getSelect() == 1) {
                        selected.add(cache);
                    } else {
                        List<JunkChild> parts = cache.childCacheOfChild;
                        if (parts == null) {
                            continue;
                        }
                        for (JunkChild part : parts) {
                            if (part.getSelect() == 1) {
                                selected.add(cache);
                                break;
                            }
                        }
                    }
                } else {
                    if (child.getSelect() == 1) {
                        selected.add(child);
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Works only once syncReady is set. It rebuilds the cache groups from cacheScanner and upserts
     * them again, then walks the list. Null or unnamed groups are dropped. For the wechat,
     * junk-image and unusedApks groups, a group with select 1 is removed whole, while any other
     * loses only its selected children.
     */
    public void finalizeGroups() {
        if (!syncReady) {
            return;
        }
        if (cacheScanner != null) {
            // Rebuilds before the lookups below, so those lookups read the rebuilt state.
            cacheScanner.clearAndRebuild();
        }
        if (cacheScanner != null) {
            JunkGroup cacheJunk = cacheScanner.findGroupByName("缓存垃圾");
            if (cacheJunk != null) {
                cacheJunk.setScanCompleted(true);
            }
            upsertGroup(cacheJunk, groups, "缓存垃圾");

            JunkGroup runningCache = cacheScanner.findGroupByName("运行缓存");
            if (runningCache != null) {
                runningCache.setScanCompleted(true);
            }
            upsertGroup(runningCache, groups, "运行缓存");
            JunkGroup uninstallLeftovers = cacheScanner.findGroupByName("卸载残留");
            if (uninstallLeftovers != null) {
                uninstallLeftovers.setScanCompleted(true);
            }
            upsertGroup(uninstallLeftovers, groups, "卸载残留");
        }
        // Removal goes through the iterator so entries can be dropped mid-loop without a
        // ConcurrentModificationException; the child loop does the same.
        Iterator<JunkGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            JunkGroup group = iterator.next();
            if (group == null || TextUtils.isEmpty(group.getName())) {
                iterator.remove();
                continue;
            }
            // Only these three groups are pruned; the cache groups refreshed above are left as
            // they are.
            if (group.getName().equals(WECHAT_JUNK_LABEL) || group.getName().equals(JUNK_IMAGE_LABEL) || group.getName().equals("无用安装包")) {
                if (group.getSelect() == 1) {
                    iterator.remove();
                } else {
                    List<JunkChild> childList = group.getChildrenItems();
                    if (childList == null || childList.size() == 0) {
                        continue;
                    }
                    Iterator<JunkChild> childIterator = childList.iterator();
                    while (childIterator.hasNext()) {
                        JunkChild child = childIterator.next();
                        if (child == null) {
                            childIterator.remove();
                        } else {
                            if (child.select == 1) {
                                // Each removed child's size is taken off its group, so the group
                                // size stays consistent. A group of 500 with selected children of
                                // 120 and 30 ends at 350, with those two children gone.
                                group.setSize(group.getSize() - child.size);
                                childIterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns one scanner's sub-result for a TYPE_ constant: types 1 to 5 come from wechatScanner
     * and type 6 from imageScanner. Returns null for any other type or when that scanner is unset.
     */
    public DownloadTask getScannerResult(int type) {
        switch (type) {
            case TYPE_WECHAT_PIC:
                if (wechatScanner != null) {
                    return wechatScanner.getChatPic();

                }
                break;
            case TYPE_WECHAT_VOICE:
                if (wechatScanner != null) {
                    return wechatScanner.getChatVoice();
                }
                break;
            case TYPE_WECHAT_VIDEO:
                if (wechatScanner != null) {
                    return wechatScanner.getChatVideo();
                }
                break;
            case TYPE_WECHAT_RECEIVED:
                if (wechatScanner != null) {
                    return wechatScanner.getReceivedFiles();
                }
                break;
            case TYPE_WECHAT_COLLECTED:
                if (wechatScanner != null) {
                    return wechatScanner.getCollectedPic();
                }
                break;
            case TYPE_JUNK_PIC:
                if (imageScanner != null) {
                    return imageScanner.getPicGroup();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Returns the internal list itself, so later upserts and prunes show through, and a caller's
     * edits change this object's state.
     */
    public List<JunkGroup> getGroups() {
        return groups;
    }


    /**
     * Sums the sizes of direct children with select 1 across all groups. Unlike
     * collectSelectedChildren, it ignores cache parts and the synthetic memory entry. Placeholder
     * groups add nothing, since their children are null.
     */
    public long getSelectedSize() {
        long selectedSize = 0;
        for (JunkGroup group : groups) {
            if (group != null && group.getChildrenItems() != null) {

                for (JunkChild child : group.getChildrenItems()) {
                    if (child != null) {
                        if (child.select == 1) {
                            selectedSize += child.size;
                        }
                    }

                }
            }
        }
        return selectedSize;
    }

    /**
     * Returns null until syncReady. After that, each non-null group is duplicated through its copy
     * method into a new list.
     */
    public List<JunkGroup> copyGroups() {
        if (!syncReady) {
            return null;
        }

        List<JunkGroup> copy = new ArrayList<>();
        if (groups != null) {
            for (JunkGroup j : groups) {
                if (j != null) {
                    copy.add(j.copy());
                }
            }
        }
        return copy;
    }

    public void setUninstallScanner(JunkScanResult uninstallScanner) {
        this.uninstallScanner = uninstallScanner;
    }

    public void setCacheScanner(CleanScanResult cacheScanner) {
        this.cacheScanner = cacheScanner;
    }

    public void setImageScanner(JunkPicResult imageScanner) {
        this.imageScanner = imageScanner;
    }

    public void setWechatScanner(TencentCleanResult wechatScanner) {
        this.wechatScanner = wechatScanner;
    }

    @Override
    public boolean valid() {
        // Always false, whatever has been scanned.
        return false;
    }

    @Override
    public long getSize() {
        return sumSize();
    }

    @Override
    public void put(int pt, List<IScanData> value) {

    }

    @Override
    public void reset() {
        // Only the flags and the groups are reset; the scanner references stay set for the next
        // scan. clear() empties the old list object, which a caller may still hold from getGroups,
        // and initGroups then assigns a new one.
        scanDone = false;
        syncReady = false;
        if (groups != null) {
            groups.clear();
        }
        initGroups();
    }

    // Forwards task completion codes to the matching scanner and refreshes its group
    @Override
    public void syncDataWhenTaskCompleted(int sourceType) {
        // Codes without a case are ignored. Each case that refreshes a group forwards its derived
        // codes first, so the group it reads reflects the synced data.
        switch (sourceType) {
            // Codes 101 and 201 both forward 301 to cacheScanner, but only 201 refreshes the
            // cacheJunk group.
            case 101:
                if (cacheScanner != null) {
                    cacheScanner.syncDataWhenTaskCompleted(301);
                }
                break;
            case 201:
                if (cacheScanner != null) {
                    cacheScanner.syncDataWhenTaskCompleted(301);
                    JunkGroup cacheJunk = cacheScanner.findGroupByName("缓存垃圾");
                    if (cacheJunk != null) {
                        cacheJunk.setScanCompleted(true);
                    }
                    upsertGroup(cacheJunk, groups, "缓存垃圾");
                }
                break;
            case 301:
                if (cacheScanner != null) {
                    cacheScanner.syncDataWhenTaskCompleted(401);
                    JunkGroup runningCache = cacheScanner.findGroupByName("运行缓存");
                    if (runningCache != null) {
                        runningCache.setScanCompleted(true);
                    }
                    upsertGroup(runningCache, groups, "运行缓存");
                }
                break;
            case 401:
                if (cacheScanner != null) {
                    // Two forwards, 701 and then 10000, before the group is read; this case also
                    // sets scanDone.
                    cacheScanner.syncDataWhenTaskCompleted(701);
                    cacheScanner.syncDataWhenTaskCompleted(10000);
                    JunkGroup uninstallLeftovers = cacheScanner.findGroupByName("卸载残留");
                    if (uninstallLeftovers != null) {
                        uninstallLeftovers.setScanCompleted(true);
                    }
                    upsertGroup(uninstallLeftovers, groups, "卸载残留");
                }
                scanDone = true;
                break;
            case 601:
                if (wechatScanner != null) {
                    wechatScanner.syncDataWhenTaskCompleted(601);
                }
                break;
            case 701:
                if (wechatScanner != null) {
                    wechatScanner.syncDataWhenTaskCompleted(701);
                }
                break;
            case 1001:
                if (wechatScanner != null) {
                    wechatScanner.syncDataWhenTaskCompleted(1001);
                }
                break;
            case 1201:
                if (wechatScanner != null) {
                    wechatScanner.syncDataWhenTaskCompleted(1201);
                }
                break;
            case 1401:
                if (wechatScanner != null) {
                    wechatScanner.syncDataWhenTaskCompleted(1401);
                    wechatScanner.syncDataWhenTaskCompleted(10000);
                    Log.i("=================", " wx size = " + SizeFormatter2.formatSize(wechatScanner.getSize()));
                    JunkGroup wechatJunk = wechatScanner.createJunkGroup();

                    if (wechatJunk != null) {
                        wechatJunk.setScanCompleted(true);
                    }

                    upsertGroup(wechatJunk, groups, WECHAT_JUNK_LABEL);
                }
                scanDone = true;
                break;
            // Forwards 201 to both uninstallScanner and imageScanner. Neither group is refreshed
            // until code 1601 or 1901.
            case 1501:
                if (uninstallScanner != null) {
                    //无用安装包
                    uninstallScanner.syncDataWhenTaskCompleted(201);
                }
                if (imageScanner != null) {
                    imageScanner.syncDataWhenTaskCompleted(201);
                }
                break;
            case 1601:
                if (uninstallScanner != null) {
                    uninstallScanner.syncDataWhenTaskCompleted(401);
                    uninstallScanner.syncDataWhenTaskCompleted(10000);
                    JunkGroup unusedApks = uninstallScanner.getGroup();
                    if (unusedApks != null) {
                        unusedApks.setScanCompleted(true);
                    }
                    upsertGroup(unusedApks, groups, "无用安装包");
                }
                scanDone = true;
                break;
            case 1801:
                if (imageScanner != null) {
                    imageScanner.syncDataWhenTaskCompleted(401);
                }
                break;
            case 1901:
                if (imageScanner != null) {
                    imageScanner.syncDataWhenTaskCompleted(501);
                    imageScanner.syncDataWhenTaskCompleted(10000);
                    JunkGroup junkImages = imageScanner.buildGroup();
                    if (junkImages != null) {
                        junkImages.setScanCompleted(true);
                    }
                    upsertGroup(junkImages, groups, JUNK_IMAGE_LABEL);
                }
                break;
            case 10000:
                // syncAllCompleted runs while syncReady is still false, so sizes read during it
                // still come from the scanners. Setting syncReady afterwards switches getSize to
                // the rebuilt groups.
                syncAllCompleted();
                scanDone = true;
                syncReady = true;
                break;
        }
    }

}
