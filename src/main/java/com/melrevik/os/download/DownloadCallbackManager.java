/*
 * Routes download status events to callbacks registered per key. The singleton is built through a
 * holder class, and its constructor subscribes it to InstalledAppManager. From then on, update
 * passes status-change events to dispatchStatus, which finds the callbacks stored under the
 * event's url and posts each call onto that manager's handler. registerCallback stores a callback
 * only when its value is new under the key, and registeredValues keeps those values so repeats are
 * refused until unregisterValue removes them. pendingValues is a separate pool, filled by
 * addPendingValue and emptied by unregisterValue.
 */
package com.melrevik.os.download;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;

import com.melrevik.os.download.interfaces.DownloadFileCallback;
import com.app.core.DownloadEvent;
import com.app.core.GlobalConfig;
import com.app.core.InstalledAppManager;
import com.app.core.Observable2;
import com.zenretec.library.datacenter.CleanObserver;

public class DownloadCallbackManager  implements CleanObserver {

    /**
     * 外部注册的下载回调，key 与下载事件的 key 对应，value 以回调的 hashCode 为键
     */
    private final ArrayMap<String, SparseArrayCompat<DownloadFileCallback>> callbacksByKey = new ArrayMap<>();
    /**
     * 已经成功注册过的值，value 以值的 hashCode 为键
     * 当 {@link #callbacksByKey} 元素被删除后，这个成员并不做删除操作，保持原样!!!
     */
    private final ArrayMap<String, SparseArrayCompat<String>> registeredValues = new ArrayMap<>();
    /**
     * 暂存的待处理值
     */
    private final ArrayMap<String, SparseArrayCompat<String>> pendingValues = new ArrayMap<>();

    /**
     * The holder class is loaded on the first call, so the instance, and its observer
     * registration, are created at that moment.
     */
    public static DownloadCallbackManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 如果有多个 kv 相同，保留第一个 kv !!
     *
     * @return true：值首次存入   false：参数为空或值已存在
     */
    private boolean addRegisteredValue(@NonNull String key, @NonNull String value) {
        // TextUtils.isEmpty is true for null as well as for "", so neither argument reaches the
        // maps in those cases.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        final boolean put;
        SparseArrayCompat<String> sparseArrayCompat;
        // The first value under a key creates the key's bucket, so this branch always reports a
        // first insert.
        if (!registeredValues.containsKey(key)) {
            sparseArrayCompat = new SparseArrayCompat<>();
            sparseArrayCompat.put(value.hashCode(), value);
            registeredValues.put(key, sparseArrayCompat);
            put = true;
        } else {
            sparseArrayCompat = registeredValues.get(key);
            // Values are matched only by hashCode. Two different strings with equal hashCode, such
            // as "Aa" and "BB" (both 2112), count as the same value, and the second is reported as
            // already present.
            if (sparseArrayCompat.get(value.hashCode()) != null) {
                put = false;
            } else {
                sparseArrayCompat.put(value.hashCode(), value);
                put = true;
            }
        }
        return put;
    }

    /**
     * Answers by looking up the key's bucket and then the value's hashCode. It returns false for
     * an empty argument or an unknown key.
     */
    private boolean hasRegisteredValue(@NonNull String key, @NonNull String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && registeredValues.containsKey(key)) {
            SparseArrayCompat<String> sparseArrayCompat = registeredValues.get(key);
            return sparseArrayCompat.get(value.hashCode()) != null;
        }
        return false;
    }

    /**
     * Returns the live map itself, so changes made by the caller show up in this manager.
     */
    ArrayMap<String, SparseArrayCompat<String>> getPendingValues() {
        return pendingValues;
    }

    /**
     * Removes one value, by hashCode, from the given pool. The call does nothing for empty
     * arguments, a null pool or an unknown key.
     */
    private void removeValue(ArrayMap<String, SparseArrayCompat<String>> pool, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) &&
                pool != null && pool.containsKey(key)) {
            SparseArrayCompat<String> sparseArrayCompat = pool.get(key);
            if (sparseArrayCompat != null) {
                sparseArrayCompat.remove(value.hashCode());
                // An emptied bucket is removed, so a key stays in the pool only while it holds at
                // least one value.
                if (sparseArrayCompat.size() == 0) {
                    pool.remove(key);
                }
            }
        }
    }

    private void removePendingValue(@NonNull String key, @NonNull String value) {
        removeValue(pendingValues, key, value);
    }

    /**
     * A missing or empty bucket for event.url is cleared and nothing is called. Each non-null
     * callback gets a Runnable on the handler that maps event.type as follows: 1 start, 2 progress
     * bytes, 3 failure, 4 success with filename, 5 headers. Any other type calls nothing. Types 3
     * and 4 remove the callback from its bucket before invoking it, so it gets one final call and
     * no further events.
     */
    private void dispatchStatus(final DownloadEvent event) {
        if (event == null) {
            return;
        }
        // Events for urls that have no registered callbacks are dropped here.
        if (!callbacksByKey.containsKey(event.url)) {
            return;
        }
        final SparseArrayCompat<DownloadFileCallback> callbacks = callbacksByKey.get(event.url);
        if (callbacks == null || callbacks.size() == 0) {
            callbacksByKey.remove(event.url);
            return;
        }

        for (int i = 0; i < callbacks.size(); ++i) {
            final DownloadFileCallback callback = callbacks.valueAt(i);
            // The slot key is captured so the posted Runnable removes exactly this callback's
            // entry, even if the bucket has changed by the time it runs.
            final int key = callbacks.keyAt(i);
            if (callback != null) {
                InstalledAppManager.getInstanceWithContext(
                        GlobalConfig.getContext()).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final int status = event.type;
                        switch (status) {
                            case 1:
                                callback.onDownloadStart();
                                break;
                            case 2:
                                callback.onDownloading(event.currentBytes, event.totalBytes);
                                break;
                            case 3:
                                callbacks.remove(key);
                                callback.onDownloadFailure(event.errorCode, event.errorMessage);
                                break;
                            case 4:
                                callbacks.remove(key);
                                callback.onDownloadSuccess(event.filename);
                                break;
                            case 5:
                                callback.onGetHeaderField(event.headers);
                                break;
                        }
                        // After a terminal event removes the last callback, the Runnable also
                        // drops the url entry, which keeps callbacksByKey free of empty buckets.
                        if (callbacks.size() == 0) {
                            callbacksByKey.remove(event.url);
                        }
                    }
                });
            } else {
                // Null entries are removed during the loop instead of being posted.
                callbacks.removeAt(i);
            }
        }
        // Clears the url entry when the loop itself removed the last entry.
        if (callbacks.size() == 0) {
            callbacksByKey.remove(event.url);
        }
    }

    /**
     * 判断 key 下是否已经注册过该值
     */
    boolean isRegistered(@NonNull String url, @NonNull String value) {
        // The url argument serves as the key, and the check goes only against registeredValues.
        return hasRegisteredValue(url, value);
    }

    /**
     * 只有当 value 首次注册到 key 下时才保存回调
     */
    void registerCallback(@NonNull String key, @NonNull String value, final DownloadFileCallback callback) {
        // Because of the order of the checks, addRegisteredValue runs, and records the value,
        // before callback is tested for null. A null callback therefore still marks the value as
        // registered.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
                || !addRegisteredValue(key, value) || callback == null) {
            return;
        }

        // Callbacks are keyed by their hashCode, so the same instance registered under a key for a
        // second value takes the same slot.
        final int clbHashCode = callback.hashCode();
        SparseArrayCompat<DownloadFileCallback> callbacks;
        // A key that maps to null falls through and gets a new bucket.
        if (callbacksByKey.containsKey(key)) {
            callbacks = callbacksByKey.get(key);
            if (callbacks != null) {
                callbacks.put(clbHashCode, callback);
                return;
            }
        }
        callbacks = new SparseArrayCompat<>();
        callbacks.put(clbHashCode, callback);
        callbacksByKey.put(key, callbacks);
    }

    /**
     * Adds the value to pendingValues unless a value with the same hashCode is already there.
     * Empty arguments are ignored, and the result is not reported.
     */
    void addPendingValue(@NonNull String key, @NonNull String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        final SparseArrayCompat<String> sparseArrayCompat;
        final boolean put;
        if (!pendingValues.containsKey(key)) {
            sparseArrayCompat = new SparseArrayCompat<>();
            // The key was absent, so put returns null and this is always true.
            put = pendingValues.put(key, sparseArrayCompat) == null;
        } else {
            sparseArrayCompat = pendingValues.get(key);
            put = sparseArrayCompat.get(value.hashCode()) == null;
        }
        if (put) {
            sparseArrayCompat.put(value.hashCode(), value);
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public ArrayMap<String, SparseArrayCompat<String>> getRegisteredValues() {
        return registeredValues;
    }


    /**
     * Clears the value from both pools. After this, registerCallback with the same value succeeds
     * again. Callbacks already in callbacksByKey stay until a type 3 or 4 event removes them.
     */
    void unregisterValue(@NonNull String key, @NonNull String value) {
        removeValue(registeredValues, key, value);
        removePendingValue(key, value);
    }

    /**
     * Subscribing here means update starts receiving events as soon as the singleton exists.
     */
    private DownloadCallbackManager() {
       InstalledAppManager.getInstanceWithContext(GlobalConfig.getContext()).addObserver(this);
    }

    private static class InstanceHolder {
        /**
         * JVM class initialization creates this field once, even if several threads call
         * getInstance at the same time.
         */
        private static DownloadCallbackManager instance = new DownloadCallbackManager();

        static DownloadCallbackManager getInstance() {
            return instance;
        }
    }

    @Override
    public void update(Observable2 o, Object arg) {
        // Only Pair arguments are considered, and every other notification is ignored.
        if (!(arg instanceof Pair)) {
            return;
        }
        Pair pair = (Pair) arg;
        if ("pref.download.file.status.change".equals(pair.first)) {
            // The second element must be a DownloadEvent for this tag; any other type makes the
            // cast throw ClassCastException.
            final DownloadEvent event = (DownloadEvent) pair.second;
            if (event != null) {
                dispatchStatus(event);
            }
        }
    }

}
