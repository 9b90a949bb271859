/*
 * Checks whether an app's file size fits into available storage and, when it does not, hands the
 * app to AppDeleter. One lazily created singleton owns the DownloadStorage used for every space
 * query. The list and varargs entry points pick the largest app by file size and defer to
 * cleanApp, where a true result means space was short.
 */
package com.app.core;

import android.os.Environment;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageChecker {

    private DownloadStorage storageStats;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile StorageChecker sInstance;

    private StorageChecker() {
        storageStats = new DownloadStorage();
    }

    public static StorageChecker getInstance() {
        if (sInstance == null) {
            synchronized (StorageChecker.class) {
                if (sInstance == null) {
                    sInstance = new StorageChecker();
                }
            }
        }
        return sInstance;
    }

    public boolean cleanLargestApp(final List<App> list) {
        if (null != list && !list.isEmpty()) {
            if (list.size() > 1) {
                // Sorts the caller's list in place, largest file size first, so the list order
                // changes as a side effect.
                Collections.sort(list, new Comparator<App>() {
                    @Override
                    public int compare(App o1, App o2) {
                        return Double.compare(o2.getFileSize(), o1.getFileSize());
                    }
                });
            }
            return cleanApp(true, list.get(0));
        }
        // A null or empty list returns true without checking space.
        return true;
    }

    /**
     * Returns true only when the app's size exceeds available space, and deletes the app first if
     * install is set. Returns false when space suffices or the app is null.
     */
    public boolean cleanApp(boolean install, App app) {
        if (app == null) return false;
        if (!hasEnoughSpace(app.getFileSize())) {
            if (install) {
                AppDeleter.delete(app);
            }
            return true;
        }
        return false;
    }

    public boolean cleanLargestOf(boolean install, App... list) {
        App app = null;
        if (list == null || list.length <= 0) {
            return true;
        }
        if (list.length > 1) {
            // Copies the array into a list so that sorting leaves the caller's array unchanged.
            ArrayList<App> arrayList = new ArrayList<>(list.length);
            Collections.addAll(arrayList, list);
            Collections.sort(arrayList, new Comparator<App>() {
                @Override
                public int compare(App o1, App o2) {
                    return Double.compare(o2.getFileSize(), o1.getFileSize());
                }
            });
            app = arrayList.get(0);
        } else {
            app = list[0];
        }
        return cleanApp(install, app);
    }

    public boolean hasEnoughSpace(double limit) {
        long avail;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                avail = storageStats.getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                // limit is compared directly with byte counts. For example, with a limit of 500
                // MB, 200 MB free on external storage and 1 GB in the data directory, the fallback
                // check passes.
                if (avail < limit) {
                    avail = storageStats.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
                }
            } else {
                avail = storageStats.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
            }
        } catch (Exception e) {
            avail = storageStats.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
        }
        return avail >= limit;
    }

}
