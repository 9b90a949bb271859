/*
 * Keeps one shared instance that fronts an InstalledAppCache, passing each query, update and
 * removal straight through to it. The cache is built with messageHandler, and the handler turns
 * incoming message codes into observer notifications through notifyDataChanged. A notification
 * carries either a bare key string or a Pair of key and payload. The instance is created lazily by
 * getInstance from AppHolder's context, so AppHolder must already hold a context before the first
 * call.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 已安装软件管理
 */
public class InstalledAppManager extends Observable2 {

    private static final String TAG = "bx";
    /**
     * Must stay volatile for the double-checked locking in getInstance, so that a thread reading a
     * non-null instance also sees it fully constructed.
     */
    private static volatile InstalledAppManager instance;

    public static final int MSG_APP_INSTALLED = 9;
    public static final int MSG_APP_REMOVED = 10;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    static final int MSG_DOWNLOAD_STATUS_A = 5;
    static final int MSG_DOWNLOAD_STATUS_B = 4;
    public static final int MSG_DOWNLOAD_STATUS_C = 8;
    public static final int MSG_NEW_DOWNLOAD = 15;
    public static final int MSG_DOWNLOAD_URL_ERROR = 14;
    public static final int MSG_DOWNLOAD_LOADED = 13;
    public static final int MSG_DOWNLOAD_STATUS_CHANGE = 16;
    public static final int MSG_DOWNLOAD_LOAD_COMPLETED = 17;
    public static final int MSG_INSTALLED_FILE_REMOVED = 18;
    public static final int MSG_DOWNLOAD_NOTIFY_URI = 19;
    public static final int MSG_MD5_VERIFY_START = 20;
    public static final int MSG_MD5_VERIFY_END = 21;
    public static final int MSG_DOWNLOAD_FILE_STATUS_CHANGE = 23;

    public static final String PREF_APP_INSTALL = "pref.app.install";
    public static final String PREF_APP_REMOVE = "pref.app.remove";
    public static final String ACTION_LOAD_INSTALLED_APPS_DONE = "load_installed_apps_done";
    public static final String UPDATE_STATUS_CHANGE = "update_status_change";
    public static final int MSG_LOAD_INSTALLED_DONE = 24;
    private Context appContext;
    private InstalledAppCache manager;
    public static final int MSG_INSTALLED_REMOVE_FILE = 22;

    /**
     * Bound to the main looper, so observers are notified on the UI thread whichever thread posts.
     * Codes with no case here are dropped silently: 4, 5, 8, 13, 20 and 22.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case InstalledAppManager.MSG_APP_INSTALLED:
                    // msg.obj must be a String or null for the install and remove codes, otherwise
                    // the cast throws ClassCastException on the main thread.
                    notifyDataChanged(new Pair<>(PREF_APP_INSTALL, (String) msg.obj));
                    break;
                case InstalledAppManager.MSG_APP_REMOVED:
                    notifyDataChanged(new Pair<>(PREF_APP_REMOVE, (String) msg.obj));
                    break;
                case InstalledAppManager.MSG_DOWNLOAD_URL_ERROR:
                    // Only shows a short toast through AppHolder's context, and no observer is
                    // notified for this code.
                    Toast.makeText(AppHolder.getContext(), "安装包下载地址有误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case InstalledAppManager.MSG_NEW_DOWNLOAD:
                    notifyDataChanged("pref.add.new.download");
                    break;
                case InstalledAppManager.MSG_DOWNLOAD_STATUS_CHANGE:
                    // Passes the whole Message rather than msg.obj. The Looper recycles a Message
                    // once handleMessage returns, so an observer must read it during the callback
                    // and not keep it.
                    notifyDataChanged(new Pair<>("pref.download.status.change", msg));
                    break;
                case InstalledAppManager.MSG_DOWNLOAD_LOAD_COMPLETED:
                    notifyDataChanged("pref.download.load.completed");
                    break;
                case InstalledAppManager.MSG_INSTALLED_FILE_REMOVED:
                    notifyDataChanged("pref.installed.remove.file");
                    break;
                case InstalledAppManager.MSG_DOWNLOAD_NOTIFY_URI:
                    notifyDataChanged(new Pair<>("pref.download.notify.uri", msg.obj));
                    break;
                case InstalledAppManager.MSG_MD5_VERIFY_END:
                    notifyDataChanged("pref.varify.md5.end");
                    break;
                case InstalledAppManager.MSG_DOWNLOAD_FILE_STATUS_CHANGE:
                    notifyDataChanged(new Pair<>("pref.download.file.status.change", msg.obj));
                    break;
                case InstalledAppManager.MSG_LOAD_INSTALLED_DONE:
                    notifyDataChanged(ACTION_LOAD_INSTALLED_APPS_DONE);
                    break;
            }
        }
    };

    private InstalledAppManager(Context context) {
        // Holds the application context, so the long-lived singleton never keeps a reference to
        // the caller's Context.
        appContext = context.getApplicationContext();
        // The cache receives messageHandler, which gives it a route to post the codes handled in
        // the switch above.
        manager = new InstalledAppCache(appContext, messageHandler);
    }

    @Deprecated
    public static InstalledAppManager getInstanceWithContext(Context context) {
        // The context argument is ignored, and the instance is always built from
        // AppHolder.getContext().
        return getInstance();
    }

    public static InstalledAppManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager(AppHolder.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing, so the singleton and its cache stay alive after this call.
     */
    public void release() {
    }

    public void updateAppState(String pkgName, boolean needFilter) {
        // Reloads the package with loadApp and writes the result back with putApp, so later
        // getInstalledApp calls see the refreshed entry.
        manager.putApp(pkgName, manager.loadApp(pkgName, needFilter));
    }

    public InstalledAppCache getManager() {
        return manager;
    }

    public InstalledApp getInstalledApp(String pkgName) {
        return manager.getApp(pkgName);
    }

    public int getInstalledAppCount() {
        return manager.getAppCount();
    }

    public InstalledApp findInstalledApp(String pkgName, boolean needFilter) {
        // Unlike updateAppState, this loads the package fresh and leaves the cache unchanged.
        return manager.loadApp(pkgName, needFilter);
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getAllInstalledApps() {
        return manager.getAllApps();
    }

    public Handler getHandler() {
        return messageHandler;
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getUserApps() {
        return manager.getUserApps();
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getSystemApps() {
        return manager.getSystemApps();
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, InstalledApp> getFilteredApps(boolean needFilterIcon) {
        // needFilterIcon is forwarded as is to the cache's user-apps-with-icons query.
        return manager.getUserAppsWithIcons(needFilterIcon);
    }

    public boolean isLoaded() {
        // The null check makes this return false when no cache exists; otherwise it returns the
        // cache's own answer.
        return manager != null && manager.isLoaded();
    }

    public boolean isInstalled(String pkgName) {
        // Reads only the cache, so a package without a cached entry reports false whatever
        // isLoaded() currently returns.
        InstalledApp app = getInstalledApp(pkgName);
        return app != null;
    }

    public void removeApp(String packageName) {
        if (manager != null) {
            manager.removeApp(packageName);
        }
    }
}
