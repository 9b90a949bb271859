/*
 * Finds APK files on shared storage and reports each one, with its install status, to an
 * ApkScanListener. On the first startScan, buildScanTargets fills scanTargets with directories
 * taken from the SD card and external storage roots, and later calls reuse that list. Each target
 * becomes one task on a fixed thread pool. Ordinary paths are walked recursively by scanFileTree,
 * while Android/data and obb roots on Android R and later are listed through SAF queries that
 * share documentQueue. Each task decrements a per-run counter, and the task that empties it or
 * sees a stop shuts the pool down and fires onScanEnd. setRunning(true) must come before
 * startScan; setRunning(false) makes every walker return true, and that ends the run.
 */
package com.melrevik.libclean.scan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.AppInfo;
import com.app.core.InstalledAppManager;
import com.app.core.UriWithIndex;
import com.app.core.UriUtils3;
import com.app.core.GlobalConfig;
import com.app.core.SizeFormatter2;
import com.app.core.LinkedQueue;
import com.app.core.ExternalStorageUtils;
import com.app.core.CleanSettings;
import com.app.core.AppStorage;
import com.app.core.PackageVersionHelper;
import com.app.core.FileOperations;
import com.app.core.AppUtils2;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ApkScan {
    /**
     * 86,400,000 ms; buildApkData uses it to split APKs that are not installed into type 5 (older
     * than a day) and type 6.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final String DOWNLOAD_DIR_PATH = "/2345ZSDownload/";
    /**
     * The slashes on both sides make contains() match pendingPath only as a whole path segment.
     */
    public static final String ANDROID_DIR_PATH = "/" + CleanSettings.pendingPath + "/";
    private static final String MARKET_PACKAGE = "com.melrevik";
    private static final String DINGZHI_PACKAGE = "com.androidmarket.dingzhi";
    private static final String DINGZHI_PACKAGE_ALT = "com.melrevik.dingzhi";
    private static final String CHENXIANG_PACKAGE = "com.market.chenxiang";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Every callback into listener is made while holding this lock, so pool threads never call the
     * listener at the same time.
     */
    private final Object listenerLock = new Object();
    /**
     * Guards the end-of-run decision in runScanTask and the wait in startScan.
     */
    private final Object waitLock = new Object();
    private final AtomicBoolean running = new AtomicBoolean(false);
    private ArrayList<ScanTarget> scanTargets;
    private ThreadPoolExecutor executor;
    /**
     * Identifies the counter of the current run; startScan nulls it when it replaces the pool, so
     * tasks from an older run fail the remaining == activeRemaining check and cannot end the new
     * run.
     */
    private volatile AtomicInteger activeRemaining;
    private ApkScanListener listener;
    /**
     * A single instance shared by every SAF task in a run, and cleared at the start of each run.
     */
    private LinkedQueue documentQueue = new LinkedQueue();

    /**
     * Adds the root at its own depth, then one target per child directory, with extra depth:
     * ordinary children get +4, entries under Android subfolders get +7, and fixed Tencent
     * subpaths get +2 or +7. For example, a root at depth 3 gives depth 7 for an ordinary child.
     * Plain files among the children are not added as targets.
     */
    private void collectTargets(String rootPath, ArrayList<ScanTarget> scanTargets) {
        File root = new File(rootPath);
        if (!root.exists() || !root.isDirectory()) {
            return;
        }

        int depth = FileOperations.getPathDepth(root.getAbsolutePath());

        // 根目录本身作为一个目标
        ScanTarget scanTarget = new ScanTarget();
        scanTarget.path = root.getAbsolutePath();
        scanTarget.depth = depth;
        scanTargets.add(scanTarget);

        File[] children = root.listFiles();
        if (children == null || children.length <= 0) {
            return;
        }

        for (File child : children) {
            if (child == null || !child.exists()) {
                continue;
            }
            if (TextUtils.isEmpty(child.getName())) {
                continue;
            }
            if (!child.isDirectory()) {
                continue;
            }
            if ("android".equalsIgnoreCase(child.getName())) {
                File[] grandChildren = child.listFiles();
                if (grandChildren == null || grandChildren.length == 0) {
                    continue;
                }
                for (File grandChild : grandChildren) {
                    // On R and later the data and obb roots can only be read through SAF, so they
                    // become document targets with no depth, and only when the permission is held.
                    // Without the permission they are skipped completely.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ExternalStorageUtils.isAndroidDataOrObbRoot(grandChild.getAbsolutePath())) {
                        if (ExternalStorageUtils.hasAndroidDataPermission()) {
                            final ScanTarget scanTarget1 = new ScanTarget();
                            scanTarget1.path = grandChild.getAbsolutePath();
                            scanTarget1.isDocument = true;
                            scanTargets.add(scanTarget1);
                        }
                    } else {
                        // Other Android subfolders, such as media, are expanded one level, and
                        // each entry becomes its own target at depth + 7.
                        final File realFile = new File(grandChild.getAbsolutePath());
                        // 分析android目录下的其它包名目录
                        if (realFile.exists() && realFile.isDirectory()) {
                            File[] keyDirs = realFile.listFiles();
                            if (keyDirs != null && keyDirs.length > 0) {
                                for (File keyDir : keyDirs) {
                                    final ScanTarget scanTarget1 = new ScanTarget();
                                    scanTarget1.path = keyDir.getPath();
                                    scanTarget1.depth = depth + 7;
                                    scanTargets.add(scanTarget1);
                                }
                            }
                        }
                    }
                }

            } else if ("tencent".equalsIgnoreCase(child.getName())) {
                String tencentPath = child.getAbsolutePath();

                // These five paths are not checked for existence here; scanFileTree returns false
                // for a missing one, so a missing path costs only one task.
                Map<String, Integer> tencentDirs = new ArrayMap<>(5);
                tencentDirs.put(tencentPath + "/WeixinWork/filecache", 7);
                tencentDirs.put(tencentPath + "/MicroMsg/Download", 7);
                tencentDirs.put(tencentPath + "/MicroMsg/WebNetFile", 7);
                tencentDirs.put(tencentPath + "/MicroMsg", 2);
                tencentDirs.put(tencentPath + "/MidasPay", 2);

                for (Map.Entry<String, Integer> stringIntegerEntry : tencentDirs.entrySet()) {
                    ScanTarget scanTarget1 = new ScanTarget();
                    scanTarget1.path = stringIntegerEntry.getKey();
                    scanTarget1.depth = depth + stringIntegerEntry.getValue();
                    scanTargets.add(scanTarget1);
                }

            } else {
                ScanTarget scanTarget1 = new ScanTarget();
                scanTarget1.path = child.getAbsolutePath();
                scanTarget1.depth = depth + 4;
                scanTargets.add(scanTarget1);
            }
        }
    }

    /**
     * Returns null for an empty path, a path that is missing or not a regular file, or when
     * buildApkData fails; otherwise applies the drop rule below.
     */
    private ApkData loadValidApk(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        ApkData apkData = buildApkData(file);
        if (apkData == null) {
            return null;
        }

        // 自有下载目录中或应用商店自身的安装包，类型为 6、7 时不返回
        if (path.contains(ANDROID_DIR_PATH)
                || path.contains(DOWNLOAD_DIR_PATH)
                || path.contains(CleanSettings.pendingPath + File.separator + "apk")
                || isMarketPackage(apkData.mPackageName)) {
            // Types 6 and 7 are dropped only for these directories and the market packages; for
            // example, a market APK newer than the installed copy (type 7) is dropped, but the
            // same APK of type 2 is still returned.
            if (apkData.mType == 6 || apkData.mType == 7) {
                return null;
            }
        }

        return apkData;
    }

    /**
     * Each root path that is empty is skipped, so the list can be empty, and startScan then ends
     * the run at once.
     */
    private ArrayList<ScanTarget> buildScanTargets() {
        ArrayList<ScanTarget> targets = new ArrayList<>();
        String sdCardPath = AppStorage.getSdCardPath();
        if (!TextUtils.isEmpty(sdCardPath)) {
            collectTargets(sdCardPath, targets);
        }
        String externalPath = AppStorage.getExternalStoragePath();
        if (!TextUtils.isEmpty(externalPath)) {
            collectTargets(externalPath, targets);
        }
        return targets;
    }

    /**
     * A true result from either walker means running was cleared mid-walk; false means the target
     * finished or was skipped.
     */
    private void runScanTask(ScanTarget scanTarget, AtomicInteger remaining, boolean sync) {
        boolean shouldStop = scanTarget.isDocument
                ? scanSafPath(scanTarget.path)
                : scanFileTree(new File(scanTarget.path), scanTarget.depth);

        // The counter is decremented whatever the result, so after every task has run the count
        // reaches zero exactly once.
        int left = remaining.decrementAndGet();
        boolean allFinished = left == 0 || executor == null;

        synchronized (waitLock) {
            // The identity check ignores tasks from a replaced run, and the isShutdown check under
            // waitLock lets only the first qualifying task call notifyScanEnd.
            if ((shouldStop || allFinished)
                    && remaining == activeRemaining
                    && executor != null
                    && !executor.isShutdown()) {
                // shutdownNow discards queued tasks, which then never decrement the counter; that
                // is why a stop also ends the run here rather than waiting for zero.
                executor.shutdownNow();
                notifyScanEnd();
                if (sync) {
                    // Wakes the wait loop in startScan when the run was started in sync mode.
                    waitLock.notifyAll();
                }
            }
        }
    }

    /**
     * Exact string match against the four fixed package names; null gives false.
     */
    public static boolean isMarketPackage(String packageName) {
        return MARKET_PACKAGE.equals(packageName)
                || DINGZHI_PACKAGE.equals(packageName)
                || DINGZHI_PACKAGE_ALT.equals(packageName)
                || CHENXIANG_PACKAGE.equals(packageName);
    }

    private void notifyScanEnd() {
        synchronized (listenerLock) {
            if (listener != null) {
                listener.onScanEnd();
            }
        }
    }

    /**
     * Lists one tree URI: directories are queued at level i + 1 up to 7, and APKs are reported.
     * For example, at i = 6 a child is queued at 7, but at i = 7 no child is queued. Returns true
     * only when running is cleared during the loop.
     */
    private boolean scanDocumentTree(Uri uri, int i) {
        if (uri == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }

        String[] columns = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };

        ContentResolver resolver = GlobalConfig.getContext().getContentResolver();
        if (resolver == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            // Sorting by MIME type is the only ordering requested; directories and APKs are
            // handled in whatever order the rows arrive.
            cursor = resolver.query(uri, columns, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (cursor == null) {
                return false;
            }

            while (cursor.moveToNext()) {
                if (!running.get()) {
                    return true;
                }

                String documentId = cursor.getString(0);
                String mimeType = cursor.getString(1);

                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    // The children-listing URI is what the next query on this child needs, so the
                    // subtree is scanned later from the queue and not recursively here.
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
                    if (childUri != null && i + 1 <= 7) {
                        documentQueue.push(new UriWithIndex(childUri, i + 1));
                    }
                } else if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
                    Uri childUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                    // Document APKs are not parsed and always get type 8, so loadValidApk's
                    // filtering does not apply to them.
                    ApkData apkData = buildApkDataFromDocument(DocumentFile.fromSingleUri(GlobalConfig.getContext(), childUri));
                    if (apkData == null) {
                        continue;
                    }

                    synchronized (listenerLock) {
                        if (listener != null) {
                            listener.findApk(apkData);
                        }
                    }
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * True means stop the whole scan; false means carry on with siblings. running is checked again
     * before file handling and before recursing, so a stop takes effect quickly.
     */
    private boolean scanFileTree(File rootFile, int depth) {
        if (!running.get()) {
            return true;
        }

        if (rootFile == null || !rootFile.exists()) {
            return false;
        }

        // Entries that cannot be written are skipped, and for directories this also skips the
        // whole subtree.
        if (!rootFile.canWrite()) {
            return false;
        }

        // When filter returns true, the listener excludes this path and, for a directory,
        // everything beneath it.
        synchronized (listenerLock) {
            if (listener != null && listener.filter(rootFile.getAbsolutePath())) {
                return false;
            }
        }

        // onScan is reported for every entry that reaches this point, files and directories alike.
        synchronized (listenerLock) {
            if (listener != null) {
                listener.onScan(rootFile.getAbsolutePath());
            }
        }

        if (rootFile.exists() && rootFile.isFile()) {
            if (!running.get()) {
                return true;
            }

            String fileName = rootFile.getName();
            String filePath = rootFile.getAbsolutePath();

            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
                return false;
            }

            // The APK decision is made from the file name only; loadValidApk then reads the
            // archive.
            if (PackageVersionHelper.isApkPath(fileName)) {
                ApkData apkData = loadValidApk(filePath);
                synchronized (listenerLock) {
                    if (listener != null && apkData != null) {
                        listener.findApk(apkData);
                    }
                }
            }
            return false;
        }

        if (!running.get()) {
            return true;
        }

        // Each child receives the same depth unchanged; shouldSkip decides from the directory and
        // that depth.
        if (FileOperations.shouldSkip(rootFile, depth)) {
            return false;
        }

        File[] subFiles = rootFile.listFiles();
        if (subFiles == null || subFiles.length <= 0) {
            return false;
        }

        // The first true from a child stops the loop and travels up to runScanTask.
        for (File subFile : subFiles) {
            if (scanFileTree(subFile, depth)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false (not a stop) below R or for an empty path. Otherwise it seeds the shared queue
     * with the root at its document depth and drains it, with each query able to push more
     * entries.
     */
    private boolean scanSafPath(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!running.get()) {
            return true;
        }

        Uri rootUri = ExternalStorageUtils.buildAndroidDataUri(path);
        if (rootUri == null) {
            return false;
        }

        int depth = FileOperations.getDocumentDepth(path);
        documentQueue.push(new UriWithIndex(rootUri, depth));

        // The queue is shared, so this loop may pop URIs pushed by another SAF task, and it ends
        // when the queue is empty.
        while (!documentQueue.isEmpty()) {
            if (!running.get()) {
                return true;
            }

            UriWithIndex uriWithIndex = documentQueue.pop();
            if (uriWithIndex == null || uriWithIndex.uri == null) {
                continue;
            }

            if (scanDocumentTree(uriWithIndex.uri, uriWithIndex.index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no package metadata: the display name serves as both app and package name, the version
     * code is 0, the path is the URI path, and the type is 8.
     */
    public static ApkData buildApkDataFromDocument(DocumentFile documentFile) {
        if (documentFile == null || documentFile.getUri() == null) {
            return null;
        }

        ApkData apkData = new ApkData();
        apkData.mAppBytes = documentFile.length();
        apkData.mAppSize = SizeFormatter2.formatSize(apkData.mAppBytes);
        apkData.mApkPath = documentFile.getUri().getPath();
        apkData.mlastModified = documentFile.lastModified();
        apkData.mAppName = documentFile.getName();
        apkData.mPackageName = documentFile.getName();
        apkData.mVersionCode = 0;
        apkData.mType = 8;
        apkData.mIsDocumentFile = true;
        apkData.mUri = documentFile.getUri();
        return apkData;
    }

    /**
     * Type codes: 3 when the archive can't be read; when installed, 1 if the installed version is
     * newer, 2 if equal, 7 if older; when not installed, 5 if modified more than a day ago, else
     * 6. For example, installed 120 against APK 110 gives 1.
     */
    public static ApkData buildApkData(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        String filePath = file.getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        ApkData apkData = new ApkData();
        apkData.mAppBytes = file.length();
        apkData.mAppSize = SizeFormatter2.formatSize(apkData.mAppBytes);
        apkData.mApkPath = filePath;
        apkData.mlastModified = file.lastModified();

        AppInfo appInfo = AppUtils2.getPackageArchiveAppInfo(GlobalConfig.getContext(), filePath);
        if (appInfo == null) {
            apkData.mAppName = file.getName();
            apkData.mPackageName = file.getName();
            apkData.mVersionCode = 0;
            apkData.mType = 3;
            return apkData;
        }

        apkData.mAppName = appInfo.getAppName();
        apkData.mPackageName = appInfo.getPackageName();

        String versionName = appInfo.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            // Adds a "v" prefix when it is missing: "2.1" becomes "v2.1", and "v2.1" stays as it
            // is.
            if (versionName.startsWith("v")) {
                apkData.mAppVersion = versionName;
            } else {
                apkData.mAppVersion = "v" + versionName;
            }
        }
        apkData.mVersionCode = appInfo.getCurVersionCode();

        InstalledAppManager installedAppManager = InstalledAppManager.getInstance();
        if (installedAppManager.isInstalled(apkData.mPackageName)) {
            // Installed apps take their icon from the package; otherwise the icon URI is built
            // from the APK file path.
            apkData.mIconUri = UriUtils3.parseUriOrEmpty("app://" + apkData.mPackageName);
            InstalledApp installedApp = installedAppManager.getInstalledApp(apkData.mPackageName);
            int localVersionCode = appInfo.getCurVersionCode();
            int installedVersionCode = installedApp.versionCode;

            if (installedVersionCode > localVersionCode) {
                apkData.mType = 1;
            } else if (installedVersionCode == localVersionCode) {
                apkData.mType = 2;
            } else {
                apkData.mType = 7;
            }
        } else {
            apkData.mIconUri = UriUtils3.parseUriOrEmpty("app://" + filePath);
            // For example, a file modified 30 hours ago gives 108,000,000 > 86,400,000, so type 5.
            if (System.currentTimeMillis() - apkData.mlastModified > ONE_DAY_MILLIS) {
                apkData.mType = 5;
            } else {
                apkData.mType = 6;
            }
        }

        return apkData;
    }

    public boolean isRunning() {
        return running.get();
    }

    public void setListener(ApkScanListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless running is true. In sync mode the caller blocks until this run ends or
     * is replaced.
     */
    public void startScan(boolean sync) {
        try {
            if (!running.get()) {
                return;
            }
            if (scanTargets == null) {
                scanTargets = buildScanTargets();
            }

            // Stops the previous pool and nulls activeRemaining, so old tasks cannot end this run
            // and a sync caller still waiting on the old run wakes and returns.
            if (executor != null) {
                executor.shutdownNow();
                synchronized (waitLock) {
                    activeRemaining = null;
                    waitLock.notifyAll();
                }
            }

            // For example, 8 cores gives 7 threads, 4 gives 3, and 3 gives 3.
            int threadCount = CPU_COUNT > 3 ? CPU_COUNT - 1 : CPU_COUNT;
            executor = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new RunInCallerPolicy());

            documentQueue.clear();

            // All targets are counted before any is submitted, so an early task cannot bring the
            // counter to zero while others are still being queued.
            AtomicInteger remaining = new AtomicInteger(0);
            for (ScanTarget target : scanTargets) {
                if (target != null && !TextUtils.isEmpty(target.path)) {
                    remaining.getAndIncrement();
                }
            }

            if (remaining.get() == 0) {
                notifyScanEnd();
                return;
            }

            activeRemaining = remaining;
            for (ScanTarget target : scanTargets) {
                if (target != null && !TextUtils.isEmpty(target.path)) {
                    executor.execute(() -> runScanTask(target, remaining, sync));
                }
            }

            // The loop re-checks after each wake, and returns once another run has replaced this
            // one or the pool has been shut down.
            if (sync && executor != null && !executor.isShutdown()) {
                synchronized (waitLock) {
                    while (remaining == activeRemaining && !executor.isShutdown()) {
                        waitLock.wait();
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, including an interrupt during the wait, still sends onScanEnd so the
            // listener is told the run is over.
            throwable.printStackTrace();
            notifyScanEnd();
        }
    }

    /**
     * Setting false makes every walker return true at its next check, which ends the run through
     * runScanTask.
     */
    public void setRunning(boolean running) {
        this.running.getAndSet(running);
    }

    /**
     * depth is used only by scanFileTree; document targets take their depth from the path in
     * scanSafPath.
     */
    public static class ScanTarget {
        String path;
        int depth;
        boolean isDocument = false;
    }

    public interface ApkScanListener {
        void findApk(ApkData apkData);

        void onScan(String path);

        void onScanEnd();

        /**
         * Returning true excludes the path and, for a directory, its whole subtree from the scan.
         */
        boolean filter(String path);
    }

    /**
     * A rejected task runs on the thread that submitted it, unless that thread is the main looper
     * thread or the pool is shut down; in those cases it is dropped and its counter decrement
     * never happens.
     */
    private static class RunInCallerPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return;
            }
            if (!threadPoolExecutor.isShutdown()) {
                runnable.run();
            }
        }
    }
}
