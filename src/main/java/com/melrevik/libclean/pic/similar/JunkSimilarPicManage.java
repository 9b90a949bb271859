/*
 * Finds groups of similar photos on the device. queryImages lists MediaStore images whose paths
 * contain DCIM or photo, ordered newest first by file time. doScan splits that list into runs
 * whose neighbouring times lie within five minutes, and groupSimilar hashes each run and collects
 * similar images into SimilarPicBO groups. Each group gets one reserved image chosen by pickBetter
 * and is reported at once through onUpdate; onFinish follows when the scan ends, and the callbacks
 * are then cleared. Hashes and definitions are cached in preferences keyed by path, and startScan
 * runs the work on a background thread, skipping the start while running is set.
 */
package com.melrevik.libclean.pic.similar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.core.GlobalConfig;
import com.app.core.ImageHasher;
import com.app.core.PreferencesUtils;
import com.app.core.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 重复、相似图片扫描
 */
public class JunkSimilarPicManage {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile JunkSimilarPicManage instance;
    private static final String SP_NAME = "key_spname_similar_pic";
    private ImageHasher hasher = new ImageHasher();
    /**
     * Set on the background thread in startScan and cleared in notifyFinished; volatile so readers
     * on other threads see the change.
     */
    private volatile boolean running = false;

    private static final String DCIM_DIR= "DCIM";

    /**
     * Guarded by lock; doScan clears this list at every exit, so a registered callback hears only
     * one scan.
     */
    private List<Callback> callbacks = new ArrayList<>();
    /**
     * Reused across scans; getSimilarPics hands out this same list, and clearResults may null it,
     * after which groupSimilar or doScan creates a new one.
     */
    private List<SimilarPicBO> similarPics = new ArrayList<>();

    /**
     * Maps the first image of each time run to the whole run, key included, newest first; the
     * linked map keeps runs in the order they were found.
     */
    private LinkedHashMap<BitmapBO, List<BitmapBO>> groupedPics;

    final private static long TIME_GAP_MS = 5 * 60 * 1000; // 间隔5分钟

    /**
     * Set by notifyFinished and not reset in this class, so after any finished scan scanIfNeeded
     * does nothing.
     */
    private boolean finished = false;

    public interface Callback {
        /**
         * 扫描更新方法
         *
         * @param similarPics   所有的重复相似图片组合
         * @param singleSimilar 本次更新增加的重复图片组合
         */
        void onUpdate(List<SimilarPicBO> similarPics, SimilarPicBO singleSimilar);

        void onFinish();
    }

    /**
     * Guards callbacks and additions to similarPics; callbacks are invoked while it is held.
     */
    private final Object lock = new Object();

    private JunkSimilarPicManage() {
    }

    /**
     * 取得本类的唯一实例
     */
    public static JunkSimilarPicManage getInstance() {
        if (instance == null) {
            synchronized (JunkSimilarPicManage.class) {
                if (instance == null) {
                    instance = new JunkSimilarPicManage();
                }
            }
        }
        return instance;
    }

    /**
     * Example: lhs time 2000 and rhs time 1000 give 1000L.compareTo(2000L) < 0, so lhs sorts
     * first.
     */
    private static int compareByTime(BitmapBO lhs, BitmapBO rhs) {
        if (lhs == null && rhs == null)
            return 0;
        else if (lhs == null)
            return 1;
        else if (rhs == null)
            return -1;

        // Sorts by file time, newest first, with nulls last.
        Long lhsTime = lhs.modifiedTime;
        Long rhsTime = rhs.modifiedTime;
        return rhsTime.compareTo(lhsTime);
    }

    /**
     * Snapshot of the preferences taken in doScan just before they are cleared; computeHash reads
     * stored hashes from it.
     */
    private HashMap spCache;

    /**
     * Returns the stored hash if non-empty; otherwise loads it from spCache or hashes the image,
     * then stores hash and definition on bmp and in preferences. Returns null only for a null bmp.
     */
    private int[] computeHash(BitmapBO bmp) {
        if (bmp == null) {
            return null;
        }
        int[] hash = bmp.getHash();
        if (hash != null && hash.length > 0) {
            return hash;
        }
        int[] tmpHash = new int[64];
        String path = bmp.name;

        // A path with no text returns a fresh 64-entry array of zeros, stored neither on bmp nor
        // in preferences.
        if (TextUtils.isEmpty(path)) {
            return tmpHash;
        }

        String cacheHash = (String) spCache.get(path);
        double definition = 0;
        // The cache is used only when both the hash string and its definition key exist; each
        // character is parsed as one digit, so the string must hold single digits, at most 64 of
        // them.
        if (spCache != null && !TextUtils.isEmpty(cacheHash) && spCache.containsKey(path + "definition")) {
            String cacheDefinition = (String) spCache.get(path + "definition");
            char[] mValue = cacheHash.toCharArray();
            for (int i = 0; i < mValue.length; i++) {
                tmpHash[i] = Integer.parseInt(mValue[i] + "");
            }

            // A bad definition string leaves definition at 0 while the cached hash is still used.
            try {
                definition = Double.parseDouble(cacheDefinition);
            } catch (Exception e) {
                e.printStackTrace();
            }

            hash = tmpHash;
        } else {
            // On a cache miss the hash bits and the definition both come from the same scaled
            // bitmap.
            Bitmap bitmap = hasher.loadBitmap(path);
            int[] bitmapHash = null;
            if (bitmap != null) {
                Bitmap scaledBitmap = hasher.scaleBitmap(bitmap);
                bitmapHash = hasher.computeHashBits(scaledBitmap);
                definition = hasher.computeDefinition(scaledBitmap);
            }
            // If decoding fails, an array of 3s is returned without caching or setting it on bmp,
            // so a later call tries the image again.
            if (bitmapHash == null) {
                for (int i = 0; i < tmpHash.length; i++) {
                    tmpHash[i] = 3;
                }
                return tmpHash;
            }
            hash = bitmapHash;
        }
        // The write-back is needed because doScan cleared the preferences; without it the entry
        // would be lost after this scan.
        StringBuilder mValue = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            mValue.append(hash[i]);
        }

        PreferencesUtils.commitValueInto(SP_NAME, path, mValue.toString());
        PreferencesUtils.commitValueInto(SP_NAME, path + "definition", String.valueOf(definition));

        bmp.setHash(hash);
        bmp.setDefinition(definition);

        return hash;
    }

    private void groupSimilar(List<BitmapBO> times) {
        if (times == null || times.size() < 2) {
            return;
        }

        // Marks images already taken into a group so they are neither group heads nor added twice.
        boolean[] alreadyGrouped = new boolean[times.size()];

        for (int i = 0; i < times.size(); i++) {
            if (alreadyGrouped[i]) {
                continue;
            }
            BitmapBO parent = times.get(i);
            int[] parentHash = computeHash(parent);
            if (parentHash == null) {
                continue;
            }

            SimilarPicBO group = new SimilarPicBO();

            List<BitmapBO> group_list = new ArrayList<BitmapBO>();
            long groupSize = 0;
            // groupSize totals the group's bytes.
            groupSize += parent.size;
            group_list.add(parent);

            for (int p = i + 1; p < times.size(); p++) {
                if (alreadyGrouped[p]) {
                    continue;
                }
                BitmapBO child = times.get(p);
                int[] childHash = computeHash(child);
                if (childHash == null) {
                    continue;
                }

                // Difference of the two file times.
                long timeDiff = parent.modifiedTime - child.modifiedTime;
                // timeDiff is never negative, since parent always sits earlier in the newest-first
                // run.
                boolean similar = hasher.isSimilar(parentHash, childHash, timeDiff);

                // parent moves to the matched child, so each later image is compared with the last
                // one added. Example: if A matches B and B matches C but A does not match C, all
                // three still join.
                if (similar == true) {
                    alreadyGrouped[p] = true;
                    parent = child;
                    parentHash = childHash;

                    groupSize += child.size;
                    group_list.add(child);
                }
            }

            // Lone images form no group; the fold keeps the highest definition, then the largest
            // size, and on ties the earliest, newest image.
            if (group_list.size() >= 2) {
                BitmapBO betterBmp = null;
                for (int m = 0; m < group_list.size(); m++) {
                    BitmapBO bmp = group_list.get(m);
                    if (betterBmp == null) {
                        betterBmp = bmp;
                    } else {
                        betterBmp = betterBmp.pickBetter(bmp);
                    }
                }

                group.setSimilarPicSize(groupSize);
                group.setSamePics(group_list);
                // The first list entry is the newest image, so this is the group's latest time.
                group.setTime(group_list.get(0).modifiedTime);
                betterBmp.setReserved(true);

                // onUpdate receives the shared similarPics list itself plus the new group, on the
                // scanning thread.
                synchronized (lock) {
                    if (similarPics == null) {
                        similarPics = new ArrayList<>();
                    }
                    similarPics.add(group);

                    // 处理完后立即刷新
                    for (Callback callback : callbacks) {
                        if (callback != null) {
                            callback.onUpdate(similarPics, group);
                        }
                    }
                }
            }
        }
    }

    public void addCallback(Callback callback) {
        synchronized (lock) {
            this.callbacks.add(callback);
        }
    }

    /**
     * If a scan is in progress, its next group creates a fresh list.
     */
    public void clearResults() {
        synchronized (lock) {
            if (this.similarPics != null) {
                this.similarPics.clear();
                this.similarPics = null;
            }
        }
    }

    /**
     * The check is repeated inside the task because running is only set once the background task
     * starts.
     */
    public void startScan() {
        if (!isRunning()) {
            ThreadUtils.runOnBackground(new Runnable() {

                @Override
                public void run() {
                    if (!JunkSimilarPicManage.this.isRunning()) {
                        running = true;
                        doScan();
                    }
                }
            });
        }
    }

    /**
     * Every exit path calls notifyFinished and then clearCallbacks.
     */
    private void doScan() {
        List<BitmapBO> imageList = queryImages();
        if (imageList == null || imageList.size() < 2) {
            notifyFinished();
            // 扫描结束之后清空回调列表
            clearCallbacks();
            return;
        }

        if (similarPics != null) {
            similarPics.clear();
        } else {
            similarPics = new ArrayList<>();
        }

        // Stored entries are cleared after the snapshot so images no longer found drop out;
        // computeHash writes back the ones it uses.
        this.spCache = (HashMap) PreferencesUtils.getAll(SP_NAME);
        PreferencesUtils.clearPrefsCommit(SP_NAME);

        // 进行分组，同一时间段的在一组
        BitmapBO preBMP;
        BitmapBO curBMP = null;

        groupedPics = new LinkedHashMap<>();
        preBMP = imageList.get(0);
        long preTime = preBMP.modifiedTime;
        long curTime = 0;
        // Each image is compared with its predecessor; preBMP stays the run's key until a gap over
        // TIME_GAP_MS, and an image with no neighbour within the gap joins no run.
        for (int i = 1; i < imageList.size(); i++) {
            curBMP = imageList.get(i);
            curTime = curBMP.modifiedTime;

            // Example with file times 1000000, 900000, 500000: the first two differ by 100000 and
            // join one run; the third differs by 400000, more than 300000, and starts a new run.
            if (Math.abs(preTime - curTime) > TIME_GAP_MS) {
                preTime = curTime;
                preBMP = curBMP;
                continue;
            }

            // The first pair of a run creates the list with both images; later images are
            // appended.
            if (groupedPics.containsKey(preBMP)) {
                List<BitmapBO> preList = groupedPics.get(preBMP);
                if (preList != null) {
                    preList.add(curBMP);
                }
            } else {
                List<BitmapBO> curList = new ArrayList<>();
                curList.add(preBMP);
                curList.add(curBMP);
                groupedPics.put(preBMP, curList);
            }

            // 分组的首张图片保持为键，时间取当前图片
            preTime = curTime;
        }

        // Empty when no two neighbouring images lie within five minutes.
        Set<BitmapBO> key = groupedPics.keySet();
        if (key == null || key.isEmpty()) {
            notifyFinished();
            // 扫描结束之后清空回调列表
            clearCallbacks();
            return;
        }

        Iterator<BitmapBO> iterator = key.iterator();

        while (iterator.hasNext()) {
            BitmapBO bitmapBO = iterator.next();
            if (bitmapBO != null) {
                List<BitmapBO> bitmapBOList = groupedPics.get(bitmapBO);
                groupSimilar(bitmapBOList);
            }
        }

        notifyFinished();
        // 扫描结束之后清空回调列表
        clearCallbacks();
    }

    /**
     * running and finished change before onFinish is called on each callback under lock.
     */
    private void notifyFinished() {
        running = false;
        finished = true;

        synchronized (lock) {
            for (Callback callback : callbacks) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    /**
     * Returns the live list, which may still grow during a scan, or null after clearResults.
     */
    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    public boolean isRunning() {
        return running;
    }

    public void scanIfNeeded() {
        if (finished) {

        } else {
            startScan();
        }
    }

    /**
     * MediaStore orders by DATE_MODIFIED, but modifiedTime comes from getFileTime and the list is
     * re-sorted by it.
     */
    private List<BitmapBO> queryImages() {
        List<BitmapBO> images = new ArrayList<BitmapBO>();

        ContentResolver contentResolver = GlobalConfig.getContext().getContentResolver();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DATE_MODIFIED },
                            null, null,
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                if (!path.contains(DCIM_DIR)
                        && !path.contains("photo")) {
                    continue;
                }

                // Size is read as an int; an image whose getFileTime is 0 is dropped.
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                long mtime = ImageHasher.getFileTime(path);
                if (0 == mtime) {
                    continue;
                }
                BitmapBO bi = new BitmapBO();
                bi.name = path;
                bi.size = size;
                bi.modifiedTime = mtime;
                images.add(bi);
            }
        } catch (Exception e) {
            // A failure mid-query keeps the images already read.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fewer than two images gives null, which doScan treats as nothing to compare.
        if (images.size() < 2) {
            return null;
        }

        Collections.sort(images, (img1, img2) -> compareByTime(img1, img2));

        return images;
    }

    public void clearCallbacks() {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.clear();
            }
        }
    }
}
