/*
 * Measures the leftover files that a local rule database lists for one app package, and hands the
 * result to a host object as a single JunkChildCache. execute gets the storage roots, key and
 * database from dataHost through operationMethod, and queries rows by the package name encoded
 * with the key. It then measures each row's path under the primary root and under the external
 * root. On Android 11 and later, paths that pass isInAndroidDataOrObb are measured through the
 * document tree (countTreeSize with countDocumentSize); all other paths are measured by walking
 * java.io.File (countLocalSize). addChildItem merges rows that share a description into one child,
 * and the parent is sent only when the summed size is positive.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AppFileScanTask extends CacheTask {

    // 按加密包名查询建议清理的文件记录
    protected static final String QUERY_PACKAGE_FILES = "select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b.encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ? and a.proposal = 1";

    /**
     * Filled in by execute from the host; while null or empty, the primary-root pass is skipped
     * for every row.
     */
    private String sdRoot;

    /**
     * Filled in by execute from the host; while null or empty, the external-root pass is skipped.
     */
    private String outSdRoot;

    protected BaseDataFactory<?, ?> dataHost;

    protected String packageName;

    protected String appName;

    /**
     * Encoding key for the package name; execute stops before touching the database when it is
     * empty.
     */
    private String cipherKey;
    //本地信任文件列表
    private List<FileEntry> trustedEntries;

    /**
     * Only stores the arguments; the host is not consulted until execute runs.
     */
    public AppFileScanTask(@NonNull TaskContext<?> request, int type, String packageName, String appName, BaseDataFactory<?, ?> dataHost) {
        super(request, type);
        this.packageName = packageName;
        this.appName = appName;
        this.dataHost = dataHost;
    }

    @Override
    public void execute() {
        if (dataHost == null) return;
        // Results that are not Strings are ignored, so the matching field keeps its previous
        // value.
        Object sdPth = dataHost.operationMethod("getSdPath");
        Object outSdPth = dataHost.operationMethod("getOutSdPath");
        Object key = dataHost.operationMethod("getSolidKey");
        if (sdPth instanceof String) {
            sdRoot = (String) sdPth;
        }
        if (outSdPth instanceof String) {
            outSdRoot = (String) outSdPth;
        }
        if (key instanceof String) {
            cipherKey = (String) key;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(cipherKey)) return;

        Object object = dataHost.operationMethod("getDb");
        // A missing or closed database is replaced by a newly opened one through setDb; the value
        // is then read back, so the task uses whatever the host actually holds.
        if (object == null
                || (object instanceof SQLiteDatabase) && !((SQLiteDatabase) object).isOpen()) {
            SQLiteDatabase mdb = new ClearDbManager().openDatabase();
            dataHost.operationMethod("setDb", mdb);
        }
        Object dbObject = dataHost.operationMethod("getDb");
        if (!(dbObject instanceof SQLiteDatabase)) return;
        SQLiteDatabase database = (SQLiteDatabase) dbObject;
        if (!database.isOpen()) return;

        //加密
        String inData = AppUtils2.encodeXorBase64WithKey(packageName, cipherKey);
        if (inData == null || TextUtils.isEmpty(inData)) return;
        // The trimmed encoding is bound, so trailing whitespace from the encoder cannot break the
        // equality match.
        Cursor cursor = database.rawQuery(QUERY_PACKAGE_FILES, new String[]{inData.trim()});
        String path;
        long fileSize;
        List<JunkChild> childList = new ArrayList<>();
        HashMap<String, JunkChildCacheOfChild> cacheMap = new HashMap<>();
        long allDirSize = 0;
        String packageTip = "";
        // A value that is not a list of FileEntry is not rejected here; the trust check receives
        // whatever the host returned.
        Object trustObject = dataHost.operationMethod("getTrustMode");
        try {
            this.trustedEntries = (List<FileEntry>) trustObject;
        } catch (Throwable ignored) {
        }

        try {
            while (cursor != null && cursor.moveToNext()) {
                // 1. 提取路径并判断是否属于本地信任列表
                path = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                // The trust check joins the path to the device external storage path, not to
                // sdRoot or outSdRoot.
                if (AppCheckUtils.matchesAnyPackage(AppStorage.getExternalStorageAbsolutePath() + path, this.trustedEntries)) {
                    continue;
                }

                // 2. 读取文件展示信息
                String fileAppName = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                String fileTip = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                int proposal = cursor.getInt(cursor.getColumnIndex("proposal"));
                // Overwritten on every row that passes the trust check, so the parent's tip comes
                // from the last such row.
                packageTip = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_tip")));

                // 3. 处理主 sdRoot 路径的扫描
                if (!TextUtils.isEmpty(sdRoot)) {
                    String fullPath = sdRoot + path;
                    boolean useSaf = false;
                    // On Android 11 and later, a path that passes isInAndroidDataOrObb can only be
                    // measured through the document tree, and only when that permission is held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ExternalStorageUtils.isInAndroidDataOrObb(fullPath)) {
                        if (ExternalStorageUtils.hasAndroidDataPermission()) {
                            useSaf = true;
                        } else {
                            // Android 11+ 无权限，跳过整条记录
                            continue;
                        }
                    }
                    // fixAndroidCase is applied only to document-tree paths; a plain file path is
                    // used exactly as joined.
                    String preparedPath = useSaf ? ExternalStorageUtils.fixAndroidCase(fullPath) : fullPath;
                    if (useSaf) {
                        fileSize = countTreeSize(preparedPath);
                    } else {
                        fileSize = countLocalSize(preparedPath);
                    }
                    // An empty primary location is not listed; the external SD check still runs.
                    if (fileSize != 0) {
                        addChildItem(fileAppName, fileSize, fileTip, proposal, preparedPath, childList, cacheMap, packageName, appName, useSaf);
                        allDirSize += fileSize;
                    }
                }

                // 4. 处理外部SD卡路径的扫描
                if (!TextUtils.isEmpty(outSdRoot)) {
                    String outFullPath = outSdRoot + path;
                    boolean useSaf = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ExternalStorageUtils.isInAndroidDataOrObb(outFullPath)) {
                        if (ExternalStorageUtils.hasAndroidDataPermission()) {
                            useSaf = true;
                        } else {
                            // The primary root's result for this row is already counted, so this
                            // continue only ends the current iteration.
                            continue;
                        }
                    }
                    String preparedPath = useSaf ? ExternalStorageUtils.fixAndroidCase(outFullPath) : outFullPath;
                    long outFileSize;
                    if (useSaf) {
                        outFileSize = countTreeSize(preparedPath);
                    } else {
                        outFileSize = countLocalSize(preparedPath);
                    }
                    if (outFileSize != 0) {
                        addChildItem(fileAppName, outFileSize, fileTip, proposal, preparedPath, childList, cacheMap, packageName, appName, useSaf);
                        allDirSize += outFileSize;
                    }
                }
            }

            // 5. 如果扫描到有大小的文件，则向dataHost发送构建好的JunkChildCache对象
            if (allDirSize <= 0) return;
            //有文件大小 才发
            JunkChildCache parentItem = new JunkChildCache();
            parentItem.childCacheOfChild = childList;
            // The parent is selected only if no child has select 0. For example, children with
            // select 1, 1 and 0 give a parent select of 0.
            parentItem.select = 1;
            for (JunkChild child : childList) {
                if (child != null && child.getSelect() == 0) {
                    parentItem.select = 0;
                    break;
                }
            }
            //大小取各个子元素的和
            parentItem.size = allDirSize;
            //提示
            parentItem.tip = packageTip;
            //包名
            parentItem.packageName = packageName;
            //应用名称
            parentItem.name = appName;
            if (dataHost != null) {
                // The host receives the finished parent once, after the whole cursor has been
                // read.
                dataHost.put(parentItem, taskId);
            }
        } catch (Throwable e) {
            //暂不处理
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    //ignore
                }
            }
        }

    }

    /**
     * 获取文件size，子目录添加到队列，文件size累加
     */
    private long countDocumentSize(Uri indexUri, final int deep, LinkedQueue queue) {
        long treeNodeSize = 0;
        if (indexUri == null || queue == null) return treeNodeSize;
        // Document-tree queries are used only from Android 11, so earlier versions contribute 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return treeNodeSize;
        final String[] columns = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_SIZE};
        final String orderBy = DocumentsContract.Document.COLUMN_MIME_TYPE;
        final ContentResolver resolver = GlobalConfig.getContext().getContentResolver();
        if (resolver == null) return 0;

        // Subdirectories are queued only while their depth is at most 8. Starting at depth 6,
        // directories at depths 7 and 8 are walked, deeper ones are not, and files inside depth-8
        // directories are still counted.
        final int newDeep = deep + 1;
        Cursor cursor = null;

        try {
            cursor = resolver.query(indexUri, columns, null, null, orderBy);
            if (cursor != null) {
                String docId;
                String mimeType;
                while (cursor.moveToNext()) {
                    docId = cursor.getString(0);
                    mimeType = cursor.getString(1);
                    if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                        // 处理目录
                        Uri treeUri = DocumentsContract.buildChildDocumentsUriUsingTree(indexUri, docId);
                        if (treeUri != null && newDeep <= 8) {
                            queue.push(new UriWithIndex(treeUri, newDeep));
                        }
                    } else {
                        // 处理文件
                        treeNodeSize += cursor.getLong(2);
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return treeNodeSize;

    }

    /**
     * Merges rows by their description. Rows named A with sizes 100 and 50 yield one child of size
     * 150 that holds both paths, and select follows the last row's proposal; rows from this query
     * all have proposal 1.
     */
    protected void addChildItem(String childAppName, long fileSize, String fileTip, int proposal, String path,
                                List<JunkChild> childList, HashMap<String, JunkChildCacheOfChild> cacheMap, String packageName, String appName, boolean isDocument) {
        if (TextUtils.isEmpty(childAppName) || cacheMap == null || childList == null || TextUtils.isEmpty(packageName))
            return;

        JunkChildCacheOfChild childItem;

        // The second null check guards a key that is mapped to null, which would otherwise fall
        // into the creation branch only by chance.
        if (cacheMap.containsKey(childAppName) && cacheMap.get(childAppName) != null) {
            childItem = cacheMap.get(childAppName);
            if (childItem == null) return;
            childItem.select = (proposal == 1 ? 1 : 0);//近一步确定child Y/N
            childItem.size += fileSize;
        } else {
            childItem = new JunkChildCacheOfChild();
            childItem.type = 1;
            childItem.fileTip = fileTip;
            childItem.select = (proposal == 1 ? 1 : 0);//近一步确定child Y/N
            childItem.size = fileSize;
            childItem.name = childAppName;
            childItem.appName = appName;
            childItem.packageName = packageName;
            childItem.paths = new ArrayList<>();//多路径 数组
            childItem.documentPaths = new ArrayList<>(); // Android 11 以上document路径列表
            childList.add(childItem);
            cacheMap.put(childAppName, childItem);
        }

        boolean typeByDocument;
        typeByDocument = isDocument;

        // Document-tree paths and plain file paths are kept in separate lists, so a consumer can
        // tell how each path must be accessed.
        if (typeByDocument) {
            //Android 11目录
            if (childItem.documentPaths != null) {
                childItem.documentPaths.add(path);
            }
        } else {
            //低版本目录存储本地路径
            if (childItem.paths != null) {
                childItem.paths.add(path);
            }
        }
    }

    /**
     * Walks the document tree from indexPath with a work queue: each countDocumentSize call adds
     * its files' sizes and queues its subdirectories until the queue is empty.
     */
    protected long countTreeSize(String indexPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return 0L;
        if (TextUtils.isEmpty(indexPath)) return 0L;
        final Uri indexUri = ExternalStorageUtils.buildAndroidDataUri(indexPath);
        if (indexUri == null) return 0L;

        long totalSize = 0L;
        final LinkedQueue mQueue = new LinkedQueue();
        // The starting depth is the depth of the path itself, so the depth limit of 8 in
        // countDocumentSize is measured from the path's real depth, not from zero.
        mQueue.push(new UriWithIndex(indexUri, FileUtils3.getPathDepth(indexPath)));
        while (!mQueue.isEmpty()) {
            UriWithIndex mUriWithIndex = mQueue.pop();
            if (mUriWithIndex != null && mUriWithIndex.uri != null) {
                totalSize += countDocumentSize(mUriWithIndex.uri, mUriWithIndex.index, mQueue);
            }
        }
        mQueue.clear();

        return totalSize;
    }

    /**
     * Reports the path to the host, then returns a plain file's length, or the summed lengths of
     * all files below a directory; a missing path gives 0.
     */
    protected long countLocalSize(String nodePath) {
        if (TextUtils.isEmpty(nodePath)) return 0L;
        if (dataHost != null) {
            dataHost.operationMethod("setScanPath", nodePath);
        }
        final File file = new File(nodePath);
        long treeNodeSize = 0;
        if (!file.exists()) return treeNodeSize;
        //文件
        if (file.isFile() && file.length() > 0) {
            return file.length();
        }
        //目录
        if (file.isDirectory()) {
            final LinkedList<File> list = new LinkedList<>();
            list.add(file);
            File dir = null;
            // Directories are added at the tail and taken from the head, giving a breadth-first
            // walk with no depth limit.
            while (list.size() > 0) {
                dir = list.getFirst();
                if (dir == null) {
                    list.removeFirst();
                    continue;
                } else {
                    File[] tmpFiles = dir.listFiles();
                    if (tmpFiles != null && tmpFiles.length > 0) {
                        for (File f : tmpFiles) {
                            if (!f.exists()) continue;

                            if (f.isDirectory()) {
                                list.add(f);
                            } else if (f.isFile()) {
                                treeNodeSize += f.length();
                            }
                        }
                    }
                }
                // Removes the directory just processed; the null branch removes its entry itself
                // and continues, so no entry is removed twice.
                list.removeFirst();
            }
        }

        return treeNodeSize;
    }
}
