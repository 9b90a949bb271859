/*
 * Finds image files on shared external storage and adds them, with their counts and byte totals,
 * to picGroup, while four specialised scanners and a similar-picture scan run alongside. doScan
 * loads the path lists, then scanExternalStorage queues top-level folders and starts four worker
 * threads that expand folders breadth-first and sort files into two pending lists. When every
 * worker has reported through onDirScanDone, maybeFinish splits those lists into background
 * batches. Each batch sets a flag, and checkBatchesDone groups the results by age once every flag
 * is set. checkFinished reports code 2001 only after the main scan, the four scanners and the
 * similar scan have all ended, and 2002 otherwise.
 */
package com.melrevik.libclean.pic.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.scan.Scan;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.app.core.AppHolder;
import com.app.core.AppUtils2;
import com.app.core.BackgroundExecutor;
import com.app.core.DownloadTask;
import com.app.core.CategoryDetailData;
import com.app.core.CategoryGroup;
import com.app.core.ExternalStorageUtils;
import com.app.core.FileEntry;
import com.app.core.FileOperations;
import com.app.core.FileQueue;
import com.app.core.FuzzyImagesScanner;
import com.app.core.ImageEntryFactory;
import com.app.core.MediaScanPaths;
import com.app.core.TrashPaths;
import com.app.core.SimilarItem;
import com.app.core.SinglePathPicScanner;
import com.app.core.LinkedQueue;
import com.app.core.UriWithIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Callers start the work through scan(), which runs doScan on the calling thread; results arrive
 * later through the ScanProcessListener set with setProcessListener.
 */
public class PicScan implements Scan {

    private static final int SPLIT_PARTS = 4;
    /**
     * Number of sub-batches used for large pending-file lists, and therefore the length of
     * pairDone.
     */
    private static final int HALF_PARTS = 2;

    /**
     * Minimum gap in milliseconds between two progress callbacks; notifyProgress fires only when
     * strictly more than this has passed.
     */
    public static final int PROGRESS_INTERVAL = 20;
    /**
     * Count of directory worker threads started by scanExternalStorage and of media batches used
     * by scanPendingMedia, so it also sizes dirScanDone and batchDone.
     */
    public static final int DIR_PARTS = 4;
    /**
     * With fewer pending no-extension files than this, scanPendingMedia runs a single batch
     * instead of DIR_PARTS batches.
     */
    public static final int BATCH_THRESHOLD = 300;
    /**
     * With fewer pending extension-typed files than this, dispatchPendingFiles runs one sub-batch
     * instead of HALF_PARTS.
     */
    private static final int SPLIT_THRESHOLD = 10000;
    /**
     * Points at onDirScanDone after construction; each directory worker calls it once with its own
     * index when its queues are empty.
     */
    private ScanEndListener scanEndListener;
    private ScanProcessListener processListener;
    /**
     * Read only by throttle; at the default of 0 the elapsed time is never below it, so throttle
     * never sleeps.
     */
    private long minInterval = 0;
    // ==================== 核心数据 ====================
    private final AtomicLong lastUpdateTime;
    /**
     * 待扫描的文件队列
     */
    private final FileQueue fileQueue;
    /**
     * 待扫描的文件夹队列（SAF 用）
     */
    private final LinkedQueue pathQueue;
    /**
     * 扫描结果列表
     */
    private List<FileEntry> scannedEntries;
    /**
     * 系统媒体库中的图片路径
     */
    private final ArrayList<String> mediaPaths;
    /**
     * 从加密库加载的路径
     */
    private final ArrayList<String> excludePaths;


    /**
     * Target of every addEntry call (count, total and downloaded bytes) and, when it is a
     * CategoryDetailData, of the age buckets built by bucketByAge.
     */
    private CategoryGroup picGroup;
    private SimilarItem similarItem;
    /**
     * Parameterised query used by loadExcludedPaths; the single argument is the encoded keyInput,
     * and rows whose garbage_type equals it are left out.
     */
    private String query = "select * from pic_table where garbage_type != ?";
    /**
     * loadExcludedPaths returns null without touching the database while this is empty.
     */
    private String keyInput = "";
    private SinglePathPicScanner weixinScanner;
    private SinglePathPicScanner screenshotScanner;
    private SinglePathPicScanner recycleScanner;
    private FuzzyImagesScanner fuzzyScanner;
    /**
     * One flag per directory worker; maybeFinish acts only once all DIR_PARTS flags are true, then
     * clears them.
     */
    private boolean[] dirScanDone = new boolean[DIR_PARTS];
    /**
     * One flag per media batch; unused slots are preset to true when only one batch runs, so
     * allTrue can still succeed.
     */
    private boolean[] batchDone = new boolean[DIR_PARTS];
    /**
     * One flag per pending-file sub-batch, preset the same way as batchDone when only one
     * sub-batch runs.
     */
    private boolean[] pairDone = new boolean[HALF_PARTS];
    /**
     * Guards scannedEntries and the picGroup counters, which several batch threads update at once.
     */
    private final Object resultLock = new Object();
    /**
     * Set by the similar-scan onFinish callback; checkFinished cannot report completion until it
     * is true.
     */
    private boolean similarDone;
    /**
     * Becomes true only in checkBatchesDone, so scanner callbacks that reach checkFinished earlier
     * report 2002 rather than completion.
     */
    private boolean scanStarted;
    /**
     * Files whose names have no extension; they are checked later by content type in scanBatch
     * rather than by name.
     */
    private final ArrayList<File> pendingMediaFiles = new ArrayList<>();
    /**
     * Files whose extension type is 1 or 2; they are turned into entries in scanSubBatch after all
     * directory workers finish.
     */
    private final ArrayList<File> pendingFiles = new ArrayList<>();

    /**
     * Callback a directory worker uses to report that it has drained both queues, passing its
     * worker index.
     */
    public interface ScanEndListener { void scanEnd(int index); }

    /**
     * Wires the four specialised scanners to their groups and path lists and gives them one shared
     * listener, so any of them ending triggers checkFinished and any of them progressing triggers
     * the throttled notifyProgress.
     */
    public PicScan(CategoryGroup picGroup,
                   CategoryGroup weixinGroup, CategoryGroup screenshotGroup,
                   SimilarItem similarItem, CategoryGroup recycleGroup,
                   CategoryGroup fuzzyGroup) {
        this.picGroup = picGroup;
        this.similarItem = similarItem;

        fileQueue = new FileQueue();
        pathQueue = new LinkedQueue();
        scannedEntries = new ArrayList<>();
        mediaPaths = new ArrayList<>();
        excludePaths = new ArrayList<>();

        weixinScanner = new SinglePathPicScanner(MediaScanPaths.getWeixinScanPaths(), weixinGroup);
        screenshotScanner = new SinglePathPicScanner(MediaScanPaths.getScreenshotScanPaths(), screenshotGroup);
        recycleScanner = new SinglePathPicScanner(TrashPaths.TRASH_PATHS, recycleGroup);
        fuzzyScanner = new FuzzyImagesScanner(fuzzyGroup);
        lastUpdateTime = new AtomicLong();

        Arrays.fill(dirScanDone, false);
        similarDone = false;
        scanStarted = false;

        // Bound here rather than at the field so that every worker started by scanExternalStorage
        // reports into the same completion flags.
        scanEndListener = this::onDirScanDone;

        ScanListener scanListener = new ScanListener() {
            @Override
            public void onScanBegin() {
                // 不在这里做通用通知

            }

            @Override
            public void onScanEnd() {
                checkFinished();
            }

            @Override
            public void onScaning() {
                notifyProgress();
            }
        };
        weixinScanner.setListener(scanListener);
        screenshotScanner.setListener(scanListener);
        recycleScanner.setListener(scanListener);
        fuzzyScanner.setScanListener(scanListener);
    }

    /**
     * 目录扫描线程结束回调
     */
    private void onDirScanDone(int index) {
        // Indexes outside 0..DIR_PARTS-1 set no flag but still run the completion check.
        if (index < DIR_PARTS && index >= 0) {
            dirScanDone[index] = true;
        }
        maybeFinish();
    }

    /**
     * 所有目录扫描线程完成后，分发待处理文件
     */
    private synchronized void maybeFinish() {
        // maybeFinish is synchronized on this, as is checkBatchesDone, so a batch that ends
        // quickly waits here until all batches have been dispatched and flagged.
        if (allTrue(dirScanDone)) {
            // All three flag sets are cleared before any batch starts, so the next maybeFinish or
            // checkBatchesDone call cannot see stale true values left from a previous run.
            Arrays.fill(dirScanDone, false);
            Arrays.fill(batchDone, false);
            Arrays.fill(pairDone, false);
            // Media batches are launched first, but pairDone stays false until
            // dispatchPendingFiles presets or sets it, so completion still waits for both groups.
            scanPendingMedia();
            dispatchPendingFiles();
        }
    }

    /**
     * 将待扫描文件按数量分发到线程
     */
    private void dispatchPendingFiles() {
        int total = pendingFiles.size();
        // Small lists run as one batch with index 0; pairDone[1] is preset to true because no
        // thread will ever set it.
        if (total < SPLIT_THRESHOLD) {
            for (int i = 0; i < pairDone.length; i++) {
                // With HALF_PARTS of 2 this yields pairDone = {false, true}.
                pairDone[i] = i != 0;
            }
            scanSubBatch(new ArrayList<>(pendingFiles), 0);
        } else {
            // Example: 10001 files gives partSize 5000, so part 0 covers 0..5000 and the last part
            // covers 5000..10001, taking the remainder.
            int partSize = total / HALF_PARTS;
            for (int t = 0; t < HALF_PARTS; t++) {
                int start = t * partSize;
                int end = (t + 1) * partSize;
                if (t == HALF_PARTS - 1) {
                    end = total;
                }
                // Each thread gets its own copy of the range, so clearing pendingFiles right after
                // does not affect running batches.
                scanSubBatch(new ArrayList<>(pendingFiles.subList(start, end)), t);
            }
        }
        // Safe to clear because every batch above works on a copied list.
        pendingFiles.clear();
    }

    private void scanSubBatch(ArrayList<File> files, int pairIndex) {
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // An empty or null list still reaches markPairDone below, so the completion flags
                // always advance.
                if (files != null && files.size() > 0) {
                    for (File f : files) {
                        if (f == null) continue;
                        // Only files whose lower-cased path contains one of the excludePaths
                        // entries pass this test; with an empty excludePaths list every file is
                        // skipped.
                        if (!isExcluded(f)) continue;
                        // Files already listed in the system media library are skipped here.
                        if (mediaPaths.contains(f.getAbsolutePath())) continue;

                        int type = MediaScanPaths.getFileType(f.getAbsolutePath());

                        FileEntry entry = fileToEntry(f);
                        if (entry != null) {
                            // Type 1 entries are pre-selected; type 2 entries are added
                            // unselected.
                            entry.checked = type == 1;
                            addEntry(entry);
                            notifyProgress();
                        }
                    }
                }
                // Runs after the loop for every batch, including empty ones, which
                // checkBatchesDone needs to see every flag set.
                markPairDone(pairIndex);
            }
        });
    }

    /**
     * 处理待扫描的媒体文件（无后缀文件）
     */
    private void scanPendingMedia() {
        int total = pendingMediaFiles.size();
        // Below BATCH_THRESHOLD a single batch with index 0 runs and batchDone[1..3] are preset to
        // true.
        if (total < BATCH_THRESHOLD) {
            for (int i = 0; i < batchDone.length; i++) {
                batchDone[i] = i != 0;
            }
            scanBatch(new ArrayList<>(pendingMediaFiles), 0);
        } else {
            // Example: 302 files gives batchSize 75 and ranges 0..75, 75..150, 150..225 and
            // 225..302, with the last batch taking the remainder.
            int batches = DIR_PARTS;
            int batchSize = total / batches;
            for (int b = 0; b < batches; b++) {
                int start = b * batchSize;
                int end = (b + 1) * batchSize;
                if (b == batches - 1) {
                    end = total;
                }
                scanBatch(new ArrayList<>(pendingMediaFiles.subList(start, end)), b);
            }
        }
        // The batches hold their own copies, so clearing here does not affect them.
        pendingMediaFiles.clear();
    }

    private void scanBatch(ArrayList<File> files, int batchIndex) {
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() != 0) {
                    for (File f : files) {
                        if (f == null) continue;
                        // The type comes from the file's path through getImageType, not from
                        // classifyFile's name-based check; only types 1 and 2 are kept.
                        int type = MediaScanPaths.getImageType(f.getAbsolutePath());
                        if (type != 1 && type != 2) continue;
                        FileEntry entry = fileToEntry(f);
                        if (entry != null) {
                            entry.checked = type == 1;
                            addEntry(entry);
                            notifyProgress();
                        }
                    }
                }
                // Always reached, even for an empty list, so checkBatchesDone can see all four
                // media flags.
                markBatchDone(batchIndex);
            }
        });
    }

    // ==================== 外部存储扫描 ====================

    /**
     * 扫描外部存储，使用多线程流水线扫描
     */
    private void scanExternalStorage() {
        // Both queues are cleared again so entries from an earlier run are not scanned twice.
        fileQueue.clear();
        pathQueue.clear();

        // Only two levels are read directly here: the storage root's entries, and the children of
        // each root folder. Deeper levels are expanded by the worker threads through scanFile.
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(external)) {
            File dir = new File(external);
            File[] children = dir.listFiles();
            if (children != null && children.length > 0) {
                for (File root : children) {
                    if (root == null) continue;
                    // A failure on one root entry, such as a listing error, skips only that entry.
                    try {
                        if (root.isDirectory()) {
                            File[] subs = root.listFiles();
                            if (subs != null && subs.length > 0) {
                                for (File sub : subs) {
                                    if (sub == null) continue;
                                    // Paths owned by the screenshot or WeChat scanners are left to
                                    // them so their images are not counted twice.
                                    if (matchesAnyScanner(sub.getAbsolutePath())) continue; // 已由专用扫描器扫描
                                    // On Android 11 and later, Android/data and Android/obb are
                                    // read through a document tree URI, and only when that access
                                    // has been granted; without it they are skipped.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                            && ExternalStorageUtils.isInAndroidDataOrObb(sub.getAbsolutePath())) {
                                        if (ExternalStorageUtils.hasAndroidDataPermission()) {
                                            Uri uri = ExternalStorageUtils.buildAndroidDataUri(sub.getAbsolutePath());
                                            if (uri != null) {
                                                // The depth of the path is stored as the starting
                                                // index; scanSafUri stops queuing subfolders after
                                                // index 7.
                                                pathQueue.push(new UriWithIndex(uri, FileOperations.getPathDepth(sub.getAbsolutePath())));
                                            }
                                        }
                                    } else {
                                        // Paths outside the system media area are dropped.
                                        // Everything else, whether file or folder, goes to
                                        // fileQueue, and scanFile handles both kinds.
                                        if (MediaScanPaths.isOutsideSystemMedia(sub.getAbsolutePath())) {
                                            continue;
                                        } else {
                                            fileQueue.add(sub);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (MediaScanPaths.isOutsideSystemMedia(root.getAbsolutePath())) {
                                continue;
                            } else {
                                // Files at the storage root are sorted into the pending lists
                                // right away rather than queued.
                                classifyFile(root);
                            }
                        }
                    } catch (Throwable e) {
                        // 忽略
                    }
                }
            }
        }

        // When there is nothing to scan and no specialised scanner has work, the end code is
        // reported at once and no worker is started, so the completion flags never run.
        if (fileQueue.isEmpty() && pathQueue.isEmpty()
                && weixinScanner.hasNoPaths()
                && screenshotScanner.hasNoPaths()
                && recycleScanner.hasNoPaths()
                && fuzzyScanner.hasNoImages()) {
            if (null != processListener) {
                // On this path checkBatchesDone never runs, so picGroup is not marked scanned.
                processListener.updateEnd(2001);
            }
        } else {

            // Every worker drains the same two shared queues, so each folder is handled by
            // whichever thread polls it first.
            for (int i = 0; i < DIR_PARTS; i++) {
                final int scanIndex = i;
                BackgroundExecutor.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // 1. 流水线队列
                        while (!fileQueue.isEmpty()) {
                            // The exists check skips files deleted between listing and polling.
                            File file = fileQueue.poll();
                            if (file != null && file.exists()) {
                                scanFile(file);
                            }
                        }
                        // 2. SAF 队列 (Android 11+)
                        while (!pathQueue.isEmpty()) {
                            // scanSafUri can push more tree URIs while this loop runs, so the SAF
                            // walk continues until no worker finds any left.
                            UriWithIndex uriWithIndex = pathQueue.pop();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (uriWithIndex == null || uriWithIndex.uri == null)
                                    continue;
                                scanSafUri(uriWithIndex.uri, uriWithIndex.index);
                            }
                        }
                        // Reports once per worker after both queues were seen empty; maybeFinish
                        // needs all four reports.
                        if (scanEndListener != null) {
                            scanEndListener.scanEnd(scanIndex);
                        }
                    }
                });
            }

            // The specialised scanners start after the workers are submitted; their end callbacks
            // go to checkFinished, which waits for scanStarted.
            weixinScanner.startScan();
            screenshotScanner.startScan();
            recycleScanner.startScan();
            fuzzyScanner.startScan();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scanSafUri(Uri treeUri, int treeIndex) {
        // Lists one level of a document tree, sorted by MIME type, queuing subfolders and turning
        // image documents into entries.
        if (treeUri == null) return;
        String[] projection = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };
        String sortOrder = DocumentsContract.Document.COLUMN_MIME_TYPE;
        ContentResolver resolver = AppHolder.getContext().getContentResolver();
        if (resolver == null) return;
        Cursor cursor = null;
        try {
            cursor = resolver.query(treeUri, projection, null, null, sortOrder);
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                String docId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                // Folders become child-document URIs pushed onto pathQueue with index plus one; a
                // tree at index 6 can queue children at 7, but their own subfolders would be 8 and
                // are not queued.
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId);
                    if (children != null && (treeIndex + 1 <= 7)) {
                        pathQueue.push(new UriWithIndex(children, treeIndex + 1));
                    }
                } else if (TextUtils.equals(mimeType, "image/gif")) {
                    Uri childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId);
                    DocumentFile doc = DocumentFile.fromSingleUri(AppHolder.getContext(), childUri);
                    FileEntry entry = ImageEntryFactory.createFromDocument(doc);
                    if (null != entry) {
                        entry.checked = true;
                        addEntry(entry);
                        notifyProgress();
                    }
                } else if (mimeType.startsWith("image/")) {
                    Uri childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId);
                    DocumentFile doc = DocumentFile.fromSingleUri(AppHolder.getContext(), childUri);
                    FileEntry entry = ImageEntryFactory.createFromDocument(doc);
                    if (null != entry) {
                        entry.checked = false;
                        addEntry(entry);
                        notifyProgress();
                    }
                }

            }
        } catch (Throwable e) {
            // 忽略
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    // 忽略
                }
            }
        }
    }

    /**
     * 扫描单个文件/文件夹，子目录加入队列
     */
    private void scanFile(File dir) {
        // A plain file is classified directly; a folder has its files classified and its
        // subfolders queued for any worker to pick up, giving a breadth-first walk.
        if (dir == null) return;
        if (dir.isFile()) {
            classifyFile(dir);
            return;
        }
        File[] children = dir.listFiles();
        if (children == null || children.length <= 0) return;
        for (File child : children) {
            if (child == null) continue;
            if (!child.isDirectory()) {
                classifyFile(child);
            } else {
                if (MediaScanPaths.isOutsideSystemMedia(child.getAbsolutePath())) {
                    continue;
                } else {
                    // Subfolders outside the system media area are dropped; the rest are pushed
                    // under the queue's lock because several workers add to it at once.
                    synchronized (fileQueue) {
                        fileQueue.add(child);
                    }
                }
            }
        }
    }

    private void classifyFile(File file) {
        if (file == null) return;

        // Name without an extension: its type is decided later from its path in scanBatch.
        if (MediaScanPaths.isNoExtension(file.getName())) {
            synchronized (pendingMediaFiles) {
                pendingMediaFiles.add(file);
            }
            return;
        }

        // Types other than 1 and 2 are dropped here and never become entries.
        int type = MediaScanPaths.getFileType(file.getAbsolutePath());
        if (type == 1 || type == 2) {
            synchronized (pendingFiles) {
                pendingFiles.add(file);
            }
        }
    }

    // ==================== 结果输出 ====================

    /**
     * 将 File 转换为 FileEntry
     */
    private FileEntry fileToEntry(File file) {
        if (file == null) return null;
        // Missing or empty files report a length of 0 or less and yield null, so they are never
        // counted.
        long length = file.length();
        if (length <= 0) return null;
        String filePath = file.getAbsolutePath();
        return new FileEntry(filePath, file.lastModified(), length);
    }

    /**
     * 添加一个扫描结果
     */
    private void addEntry(FileEntry entry) {
        if (entry == null) return;
        if (picGroup == null) return;

        // The list and the three picGroup counters change together under one lock, so readers of
        // picGroup see a count that matches its bytes.
        synchronized (resultLock) {
            scannedEntries.add(entry);
            picGroup.picCount++;
            picGroup.setTotalBytes(picGroup.getTotalBytes() + entry.size);
            // Downloaded bytes are kept equal to the running total after every addition.
            picGroup.setDownloadedBytes(picGroup.getTotalBytes());
        }
    }

    // ==================== 排除路径管理 ====================

    /**
     * 检查路径是否属于截图或微信扫描器
     */
    private boolean matchesAnyScanner(String path) {
        // Used only at the second directory level in scanExternalStorage; the recycle and fuzzy
        // scanners are not checked here.
        return screenshotScanner.matchesPath(path)
                || weixinScanner.matchesPath(path);
    }

    /**
     * 从加密库加载图片路径
     */
    private ArrayList<String> loadExcludedPaths() {
        // Returns null when the key is missing or keyInput is empty, and doScan treats null as an
        // empty list.
        byte[] encryptKey = SecurityAppInfo.getSolidKey(AppHolder.getContext());
        if (encryptKey == null || TextUtils.isEmpty(keyInput)) {
            return null;
        }
        // The encoded keyInput, trimmed, or an empty string if encoding gave nothing, becomes the
        // query argument.
        String s = AppUtils2.encodeXorBase64WithKey(keyInput, new String(encryptKey));
        s = TextUtils.isEmpty(s) ? "" : s.trim();
        ArrayList<String> paths = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            ClearDbManager dbManager = new ClearDbManager();
            db = dbManager.openDatabase();
            // If opening or querying fails, the catch returns whatever paths were read so far,
            // possibly none.
            c = db.rawQuery(query,
                    new String[]{s});
            while (c != null && c.moveToNext()) {
                String path = c.getString(c.getColumnIndex("encrypted_file_path"));
                // Stored paths are decrypted one by one; rows that decrypt to empty are skipped.
                path = ClearDbManager.decryptString(path);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                paths.add(path);
            }
        } catch (Throwable e) {
            // 忽略异常，返回已读取的路径
        } finally {
            if (null != c) {
                try {
                    c.close();
                } catch (Throwable e) {
                }
            }
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Throwable e) {
                // 忽略异常
            }
        }
        return paths;
    }

    /**
     * 从系统媒体库加载所有图片路径
     */
    private ArrayList<String> loadMediaStorePaths(Context context) {
        // Collects the DATA path of every image in the external media store, newest first; any
        // failure returns the paths gathered up to that point.
        ArrayList<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, sortOrder);
            // moveToFirst returns false on an empty result, so an empty store yields an empty
            // list.
            if (cursor != null && cursor.moveToFirst()) {
                int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                do {
                    String path = cursor.getString(dataIdx);
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // 忽略异常
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
        return paths;
    }

    // ==================== 工具方法 ====================

    public boolean isSdCardMounted() {
        // doScan stops without scanning or reporting anything unless external storage is mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 检查文件路径是否包含加密库中的某个路径
     */
    private boolean isExcluded(File file) {
        // Case-insensitive substring test: a file matches when its absolute path contains any
        // non-empty entry, wherever it appears.
        if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) return false;
        synchronized (excludePaths) {
            if (excludePaths.size() > 0) {
                for (String exc : excludePaths) {
                    if (!TextUtils.isEmpty(exc) && file.getAbsolutePath().toLowerCase().contains(exc.toLowerCase())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private boolean allTrue(boolean[] arr) {
        // A null or empty array counts as not done.
        if (arr == null || arr.length <= 0) return false;
        for (boolean b : arr) {
            if (!b) return false;
        }
        return true;
    }

    // ==================== 进度通知管理 ====================

    /**
     * 节流通知：检查时间间隔，决定是否发送通知
     */
    private void notifyProgress() {
        // The lock keeps two threads from both passing the time check and firing together.
        // Example: last update at 1000 ms and now 1015 ms gives no callback; at 1021 ms the
        // callback fires and the time becomes 1021.
        synchronized (lastUpdateTime) {
            if (System.currentTimeMillis() - lastUpdateTime.get() > PROGRESS_INTERVAL) {
                if (null != processListener) {
                    processListener.update();
                }
                lastUpdateTime.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Runs from every batch thread; only the call that sees all media and sub-batch flags set does
     * the final work, and it clears the flags first so a later call cannot repeat it.
     */
    private synchronized void checkBatchesDone() {
        if (allTrue(batchDone) && allTrue(pairDone)) {
            Arrays.fill(batchDone, false);
            Arrays.fill(pairDone, false);
            // Marks the main scan as done for checkFinished and frees the lookup lists, which are
            // needed only while batches run.
            scanStarted = true;
            mediaPaths.clear();
            excludePaths.clear();
            // 按修改时间分组
            bucketByAge(scannedEntries, picGroup);

            if (null != picGroup) {

                picGroup.setScanned(true);
            }
            // The specialised scanners may already be idle, so completion is checked here as well
            // as in their own callbacks.
            checkFinished();
        }
    }

    /**
     * Indexes outside the array set nothing but still run the check.
     */
    private void markBatchDone(int index) {
        if (index < batchDone.length && index >= 0) {
            batchDone[index] = true;
        }
        checkBatchesDone();
    }

    /**
     * Works like markBatchDone, for the sub-batches of extension-typed files.
     */
    private void markPairDone(int index) {
        if (index < pairDone.length && index >= 0) {
            pairDone[index] = true;
        }
        checkBatchesDone();
    }

    /**
     * 检查是否全部扫描器完成
     */
    private synchronized void checkFinished() {
        // Called by the specialised scanners, the similar scan and checkBatchesDone; whichever
        // finishes last sees every condition true and sends 2001, while the earlier calls send
        // 2002.
        boolean isFinish = scanStarted && weixinScanner.isIdle()
                && screenshotScanner.isIdle()
                && recycleScanner.isIdle()
                && similarDone
                && fuzzyScanner.isIdle();
        if (isFinish) {
            if (null != processListener) {
                processListener.updateEnd(2001);
            }
        } else {
            if (null != processListener) {
                processListener.updateEnd(2002);
            }
        }
    }

    /**
     * 启动相似图片扫描
     */
    private void runSimilarScan() {
        // Adds results as the shared similar-picture manager reports them, then starts its scan.
        JunkSimilarPicManage.getInstance().addCallback(new JunkSimilarPicManage.Callback() {
            @Override
            public void onUpdate(List<SimilarPicBO> similarPicList, SimilarPicBO similarPic) {
                if (similarItem != null) {
                    // While similarItem holds nothing yet, the whole list passed in is added; once
                    // it has items, only the single new result is added.
                    if (similarItem.getSimilarPics().isEmpty()) {
                        List<SimilarPicBO> items = similarPicList;
                        if (items != null) {
                            for (SimilarPicBO it : items) {
                                accumulateSimilar(it);
                            }
                        }
                    } else {
                        accumulateSimilar(similarPic);
                    }
                    notifyProgress();
                }
            }

            @Override
            public void onFinish() {
                // Set before checkFinished so this call can itself be the one that reports
                // completion.
                similarDone = true;
                if (similarItem != null) {
                    similarItem.setScanned(true);
                }
                checkFinished();
            }
        });
        JunkSimilarPicManage.getInstance().startScan();
    }

    /**
     * Adds the group to similarItem and adds its same-picture size and similar-picture size to the
     * running totals.
     */
    private void accumulateSimilar(SimilarPicBO it) {
        if (it == null) return;
        // 累加结果

        similarItem.addSimilarPic(it);
        similarItem.samePicsSize += it.getSamePicsSize();

        similarItem.setDownloadedBytes(similarItem.getDownloadedBytes() + it.getSimilarPicSize());
    }

    /**
     * SAF模式：将 DocumentFile 转换为 FileEntry
     */
    private FileEntry documentToEntry(DocumentFile doc) {
        // Builds an entry from the URI path; documents with no URI or with a length of 0 or less
        // yield null.
        if (doc == null || doc.getUri() == null) return null;
        long length = doc.length();
        if (length <= 0) return null;
        FileEntry entry = new FileEntry(doc.getUri().getPath(), doc.lastModified(), length);
        // Entries made from documents are flagged ignored and keep their URI.
        entry.setIgnored(true);
        entry.uri = doc.getUri();
        return entry;
    }

    /**
     * SAF模式：处理单个 DocumentFile
     */
    private void processDocument(DocumentFile doc) {
        // The type comes from the display name; only types 1 and 2 become entries, with type 1
        // pre-selected.
        if (doc == null) return;
        String fileName = doc.getName();
        int type = MediaScanPaths.getFileType(fileName);
        if (type != 1 && type != 2) return;

        // The entry is built and added while holding the pendingFiles lock.
        synchronized (pendingFiles) {
            FileEntry entry = documentToEntry(doc);
            if (entry != null) {
                entry.checked = type == 1;
                addEntry(entry);
                notifyProgress();
            }
        }
    }

    /**
     * Sorts a copy newest first and files each entry into an age group, looked up with
     * findModeById and created and added when missing. This only happens when mode is a
     * CategoryDetailData; other modes are left untouched.
     */
    protected void bucketByAge(List<FileEntry> items, DownloadTask mode) {
        if (items == null || items.size() == 0) return;
        ArrayList<FileEntry> sorted = new ArrayList<>(items);
        if (mode instanceof CategoryDetailData) {
            sortByModifiedDesc(sorted);
            for (FileEntry file : sorted) {
                // Age is measured against the time read for each file, so entries near a boundary
                // can fall either side during a long loop.
                long now = System.currentTimeMillis();
                long modified = file.modifiedTime;
                CategoryDetailData groupedData = (CategoryDetailData) mode;
                // Thresholds in milliseconds: 180 days is 15,552,000,000, then 90 and 30 days. For
                // example, a file changed 100 days ago fails the first test and matches the 90-day
                // branch.
                if ((now - modified) > (180L * 24 * 60 * 60 * 1000)) {

                    ListDataMode md = groupedData.findModeById("");
                    if (md == null) {
                        md = new ListDataMode();
                        md.setTitle("");
                        md.setSelected(false);
                        md.addItem(file);
                        groupedData.addMode(md);
                    } else {
                        md.addItem(file);
                    }
                } else if ((now - modified) > (90L * 24 * 60 * 60 * 1000)) {
                    ListDataMode md = groupedData.findModeById("");
                    if (md == null) {
                        md = new ListDataMode();
                        md.setTitle("");
                        md.setSelected(false);
                        md.addItem(file);
                        groupedData.addMode(md);
                    } else {
                        md.addItem(file);
                    }
                } else if ((now - modified) > (30L * 24 * 60 * 60 * 1000)) {
                    ListDataMode md = groupedData.findModeById("");
                    if (md == null) {
                        md = new ListDataMode();
                        md.setTitle("");
                        md.setSelected(false);
                        md.addItem(file);
                        groupedData.addMode(md);
                    } else {
                        md.addItem(file);
                    }
                } else {
                    ListDataMode md = groupedData.findModeById("");
                    if (md == null) {
                        md = new ListDataMode();
                        md.setTitle("");
                        md.setSelected(false);
                        md.addItem(file);
                        groupedData.addMode(md);
                    } else {
                        md.addItem(file);
                    }
                }
            }
        }
    }

    /**
     * Orders entries newest first by modifiedTime, with null entries placed last.
     */
    protected void sortByModifiedDesc(List<FileEntry> list) {
        if (list == null || list.size() == 0) return;
        Collections.sort(list, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry a, FileEntry b) {
                // A non-null entry sorts before a null one, and a later time sorts before an
                // earlier one; equal times and two nulls compare as 0.
                if (a != null && (b == null || a.modifiedTime > b.modifiedTime)) return -1;
                if (b != null && (a == null || a.modifiedTime < b.modifiedTime)) return 1;
                return 0;
            }
        });
    }

    // ==================== 进度监听器 ====================

    public void setProcessListener(ScanProcessListener listener) {
        this.processListener = listener;
    }

    /**
     * Returns without scanning or reporting when there is no picGroup or storage is not mounted.
     */
    public void doScan() {
        if (picGroup == null) return;
        if (!isSdCardMounted()) return;

        // 读取排除路径和MediaStore路径
        ArrayList<String> excludes = loadExcludedPaths();
        // Both lists are read before shared state is cleared, so the database and media store are
        // queried first.
        ArrayList<String> paths = loadMediaStorePaths(AppHolder.getContext());
        mediaPaths.clear();
        excludePaths.clear();
        pendingMediaFiles.clear();
        fileQueue.clear();
        pathQueue.clear();
        if (excludes != null) {
            excludePaths.addAll(excludes);
        }
        mediaPaths.addAll(paths);
        // Starts the directory workers and specialised scanners, then the similar scan; all run in
        // the background.
        scanExternalStorage();

        // Runs even when scanExternalStorage has already reported 2001 because nothing was found.
        runSimilarScan();
    }

    /**
     * 执行扫描
     */
    @Override
    public void scan() {
        // Runs synchronously up to the point where background work starts; completion arrives
        // through the process listener.
        doScan();
    }


    /**
     * 若距上次回调的时间小于设定间隔，则休眠1秒
     *
     * @param current 上次回调时间戳
     */
    protected void throttle(Long current) {
        // current is an earlier time in milliseconds; the sleep is a fixed second, whatever the
        // size of the shortfall.
        try {
            if ((System.currentTimeMillis() - current) < minInterval)
                Thread.sleep(1000l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置回调间隔（防刷新用）
     *
     * @param minInterval 毫秒差距
     */
    public void setMinInterval(long minInterval) {
        // Sets the gap that throttle compares against.
        this.minInterval = minInterval;
    }

}
