/*
 * Scans one app's junk files on external storage and publishes one combined result to the task's
 * data host. execute reads its parameters and database handle from the host. It then looks up the
 * app's file rules by an encoded package name and sizes each rule's path on the primary and
 * external SD roots. On Android 11 and later it uses Storage Access Framework traversal for
 * Android/data and Android/obb paths. Two Tencent package names get extra fixed path groups, and
 * WeChat rules containing the placeholder are expanded once per account directory from
 * WeChatAccountScanner. Child entries collect in one list and one map, which the final parent
 * entry wraps.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class JunkScanTask2 extends AppFileScanTask {

    /**
     * Primary storage root from the host's getSdPath. Each rule path is joined to it directly, and
     * a null or empty value skips the primary-root pass.
     */
    private String sdPath;

    /**
     * External SD root from getOutSdPath. A null or empty value skips the second pass for every
     * rule.
     */
    private String outSdPath;

    /**
     * Key used to encode the package name for the database lookup. execute stops when it is empty.
     */
    private String solidKey;

    /**
     * Trusted paths read from the host's getTrustMode. Rules whose path matches any entry are
     * skipped.
     */
    private List<FileEntry> trustList;

    public JunkScanTask2(@NonNull TaskContext<?> context, int taskId, String packageName, String appName,
                         BaseDataFactory<?, ?> dataFactory) {
        super(context, taskId, packageName, appName, dataFactory);
    }

    // 处理通配符路径 ********************************，按各账号目录汇总大小
    private long scanWildcardPaths(String path, String name, String desc, int select,
                                  String appName, String packageName,
                                  List<JunkChild> childCaches,
                                  HashMap<String, JunkChildCacheOfChild> fileCacheMap) {
        // 存储未挂载时不扫描
        if (!isSdCardMounted())
            return 0;
        // Without account directories nothing can be substituted, and without the output
        // collections there is nowhere to record children, so the result is zero.
        if (WeChatAccountScanner.accountDirs == null || childCaches == null || fileCacheMap == null)
            return 0;

        long totalSize = 0;
        String basePath = CommonConstants.SDCard;
        // Each account directory is sized on its own. For example, with directories "abc" and
        // "def", a rule "tencent/MicroMsg/<placeholder>/cache" is sized as
        // SDCard/tencent/MicroMsg/abc/cache and then .../def/cache, and the method returns the sum
        // of both sizes.
        for (int i = 0; i < WeChatAccountScanner.accountDirs.size(); i++) {
            String wechatDir = WeChatAccountScanner.accountDirs.get(i);
            // 替换通配符
            String realPath = path.replace("********************************", wechatDir);

            boolean needUseSaf;
            // 路径位于 Android/data 或 Android/obb 时需要走 SAF
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && ExternalStorageUtils.isInAndroidDataOrObb(path)) {
                // 权限检查
                if (!ExternalStorageUtils.hasAndroidDataPermission()) {
                    // Without Android/data access this account's path is skipped and adds nothing
                    // to the total.
                    continue;
                }
                needUseSaf = true;
            } else {
                needUseSaf = false;
            }

            // 构造完整路径
            String full = realPath.startsWith("/") ? basePath + File.separator + realPath : basePath + File.separator + realPath;
            if (needUseSaf) {
                full = ExternalStorageUtils.fixAndroidCase(full);
            }
            // countTreeSize walks the path through SAF, while countLocalSize uses the plain file
            // system. Both are inherited from the base task.
            long size;
            if (needUseSaf) {
                size = countTreeSize(full);
            } else {
                size = countLocalSize(full);
            }
            // The total counts every account, but a child is added only for a nonzero size, so
            // empty directories leave no entry.
            totalSize += size;
            String fullPath = realPath.startsWith("/") ? basePath + File.separator + realPath : basePath + File.separator + realPath;
            if (size > 0) {
                addChildItem(name, size, desc, select, fullPath, childCaches, fileCacheMap, packageName, appName, needUseSaf);
            }
        }
        return totalSize;
    }

    // 计算正在运行的缓存
    private long addRunningCacheJunk(List<JunkChild> childCaches, String appName, String packageName) {
        return addJunkGroup(childCaches, appName, packageName, GlobalConfig.getContext().getString(R.string.running_cache), QQConstants.CACHE_PATH);
    }

    // 计算临时文件+缓存
    private long addTempAndCacheJunk(List<JunkChild> childCaches, String appName, String packageName) {
        long total = 0;
        // The two temp groups become separate children that share the temp_file label. The return
        // value is the sum of all three group sizes, and each is zero when its paths hold nothing.
        total += addJunkGroup(childCaches, appName, packageName, GlobalConfig.getContext().getString(R.string.temp_file), WeChatAccountScanner.getPathsGroup1());
        total += addJunkGroup(childCaches, appName, packageName, GlobalConfig.getContext().getString(R.string.temp_file), WeChatConstants.TEMP_PATH);
        total += addJunkGroup(childCaches, appName, packageName, GlobalConfig.getContext().getString(R.string.cache_file), WeChatAccountScanner.getPathsGroup2());
        return total;
    }

    // 遍历一层 SAF 目录：子目录加入队列，APK 文件加入数据列表
    private long collectDocumentFiles(Uri rootTreeUri, int rootIndex, LinkedQueue uris, List<FileEntry> allFiles) {
        // Lists only the direct children of rootTreeUri. Deeper levels are handled when
        // collectFiles pops the queued child URIs, which gives an iterative walk without
        // recursion.
        long total = 0;
        if (uris == null || rootTreeUri == null) {
            return total;
        }
        // Below Android 11, or without an output list, nothing is listed and 0 is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && allFiles != null) {
            final String[] columns = {
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_MIME_TYPE
            };
            ContentResolver resolver = GlobalConfig.getContext().getContentResolver();
            if (resolver == null) return 0;
            Cursor cursor = null;
            try {
                // Rows are sorted by MIME type. Every row is still visited, so the order does not
                // change what is collected.
                cursor = resolver.query(rootTreeUri, columns, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
                if (cursor == null) return 0;
                while (cursor.moveToNext()) {
                    final String documentId = cursor.getString(0);
                    final String mime = cursor.getString(1);
                    // 如果是文件夹，加入队列，层级+1
                    if (TextUtils.equals(mime, DocumentsContract.Document.MIME_TYPE_DIR)) {
                        Uri childTreeUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootTreeUri, documentId);
                        if (childTreeUri != null) {
                            // Child directories carry rootIndex + 1, so each queued URI records
                            // its depth below the starting path.
                            uris.push(new UriWithIndex(childTreeUri, rootIndex + 1));
                        }
                        continue;
                    }
                    // 如果是APK文件，添加到数据列表
                    if (TextUtils.equals(mime, "application/vnd.android.package-archive")) {
                        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(rootTreeUri, documentId);
                        DocumentFile doc = DocumentFile.fromSingleUri(GlobalConfig.getContext(), docUri);
                        if (doc != null && doc.getUri() != null) {
                            FileEntry item = new FileEntry(doc.getUri().getPath(), doc.lastModified(), doc.length());
                            // Entries found through SAF are flagged ignored and keep their
                            // document URI. Their path is the URI path, not a file-system path.
                            item.setIgnored(true);
                            item.uri = doc.getUri();
                            allFiles.add(item);
                            total += item.size;
                        }
                    }
                }
            } catch (Throwable ignored) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Returns the APK bytes summed so far, even when the query threw partway through. A null
        // resolver or cursor returns 0 instead.
        return total;
    }

    // 安全添加一组路径（如无路径或路径不存在则不添加）
    private long addJunkGroup(List<JunkChild> childCaches, String appName, String packageName, String name, String[] paths) {
        long total = 0;
        // Null or empty input returns 0 without touching childCaches.
        if (childCaches == null || paths == null || paths.length == 0) {
            return total;
        }
        // A one-element array lets collectFiles add to one running total across all paths of the
        // group.
        final long[] totalSize = new long[1];
        if (isSdCardMounted()) {
            // 收集各路径下的文件
            String base = CommonConstants.SDCard;
            List<FileEntry> allFiles = new ArrayList<>();
            // Each group path is joined to CommonConstants.SDCard with no separator added.
            for (String p : paths) {
                collectFiles(base + p, allFiles, totalSize);
            }
            long size = totalSize[0];
            // 只有当size > 0 时才添加到childCaches
            if (size > 0) {
                // 创建子项
                JunkChildTencent childCache = new JunkChildTencent();
                // Group children are always preselected and carry every collected file entry.
                childCache.select = 1;
                childCache.size = size;
                childCache.name = name;
                childCache.appName = appName;
                childCache.packageName = packageName;
                childCache.filePaths = allFiles;
                childCaches.add(childCache);
            }
        }
        // When storage is not mounted this stays 0 and no child is added.
        return totalSize[0];
    }

    // 按数据库中的路径扫描本应用的垃圾，汇总后写入结果
    @Override
    public void execute() {
        // Without a host there is nowhere to read parameters from or publish results to.
        if (dataHost == null)
            return;

        // 通过 operationMethod 读取参数
        Object sdPathObj = dataHost.operationMethod("getSdPath");
        Object outPathObj = dataHost.operationMethod("getOutSdPath");
        Object solidKeyObj = dataHost.operationMethod("getSolidKey");
        if (sdPathObj instanceof String) {
            sdPath = (String) sdPathObj;
        }
        if (outPathObj instanceof String) {
            outSdPath = (String) outPathObj;
        }
        if (solidKeyObj instanceof String) {
            solidKey = (String) solidKeyObj;
        }
        if (TextUtils.isEmpty(packageName))
            return;
        // The key is needed to encode the package name, so an empty key ends the scan before the
        // database is touched.
        if (TextUtils.isEmpty(solidKey))
            return;

        // 获取/初始化数据库并设置到 dataHost
        Object dbObj = dataHost.operationMethod("getDb");
        // A missing or closed database is replaced by a newly opened one, stored back with setDb.
        // The handle is then read again, so the code below uses whatever the host holds after
        // that.
        if (dbObj == null || dbObj instanceof SQLiteDatabase && !((SQLiteDatabase) dbObj).isOpen()) {
            // 创建新的数据库管理器并打开数据库
            ClearDbManager newDbManager = new ClearDbManager();
            SQLiteDatabase newDb = newDbManager.openDatabase();

            // 将新的数据库设置回 dataHost
            dataHost.operationMethod("setDb", newDb);
        }

        // 再次获取数据库
        dbObj = dataHost.operationMethod("getDb");
        // If the host still has no open database, the scan ends without a result.
        if (!(dbObj instanceof SQLiteDatabase) || !((SQLiteDatabase) dbObj).isOpen())
            return;
        SQLiteDatabase db = (SQLiteDatabase) dbObj;
        // The query compares encrypted_pck_name against the package name encoded with solidKey.
        String guid = AppUtils2.encodeXorBase64WithKey(packageName, solidKey);

        // 加密后的包名为空则不查询
        if (guid == null || TextUtils.isEmpty(guid)) {
            return;
        }

        // Only rules with proposal = 1 are returned, so every select read from these rows is 1.
        Cursor cursor = db.rawQuery("select a.encrypted_file_path,a." +
                        "encrypted_file_desp,a.encrypted_file_tip," +
                        "a.proposal,b.encrypted_pck_name,b." +
                        "encrypted_app_name,b.encrypted_tip " +
                        "from file_table as a join package_table as b on a.pck_name_id" +
                        " = b._id " +
                        "where b.encrypted_pck_name = ? and a.proposal = 1",
                new String[]{guid.trim()});
        List<JunkChild> childCaches = new ArrayList<>();
        // Ends up holding the tip decrypted from the last row that passed the trust check, or
        // stays empty when none did.
        String tip = "";
        // Passed to every addChildItem call for this package, so entries from all rules share one
        // map.
        HashMap<String, JunkChildCacheOfChild> fileCacheMap = new HashMap<>();
        long total = 0;
        // 针对腾讯应用微信、QQ专清单独收
        if ("com.tencent.mobileqq".equals(packageName)) {
            total += addRunningCacheJunk(childCaches, appName, packageName);
        }
        if ("com.tencent.mm".equals(packageName)) {
            total += addTempAndCacheJunk(childCaches, appName, packageName);
        }

        Object mode = dataHost.operationMethod("getTrustMode");
        try {
            // Unchecked cast. A null value sets trustList to null, while a value that is not a
            // List throws and leaves the earlier list in place.
            trustList = (List<FileEntry>) mode;
        } catch (Throwable th) {
        }
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Each rule path is decrypted before use. The trust check joins it to AppStorage's
                // external storage path, not to sdPath.
                String tempPath = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));

                // 跳过信任列表中的路径
                boolean trusted = AppCheckUtils.matchesAnyPackage(AppStorage.getExternalStorageAbsolutePath() + tempPath,
                        trustList);
                if (trusted) {
                    continue;
                }

                String name = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                String desc = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                int select = cursor.getInt(cursor.getColumnIndex("proposal"));
                tip = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_tip")));
                // 微信通配符路径处理
                if ("com.tencent.mm".equals(packageName) && tempPath.contains("********************************")
                        && WeChatAccountScanner.accountDirs != null && WeChatAccountScanner.accountDirs.size() > 0) {
                    long wechatTotal = scanWildcardPaths(tempPath, name, desc, select, appName, packageName, childCaches, fileCacheMap);
                    total += wechatTotal;
                } else {
                    // 其他应用或非通配符路径处理
                    // 1. 检查SD卡路径
                    if (!TextUtils.isEmpty(sdPath)) {
                        // For example, sdPath "/storage/emulated/0" and rule "/tencent/x" give
                        // "/storage/emulated/0/tencent/x". If that path measures 300 bytes, total
                        // grows by 300 and one child is added.
                        String fullPath = sdPath + tempPath;

                        // 判断是否需要走 SAF
                        boolean needUseSaf;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && ExternalStorageUtils.isInAndroidDataOrObb(fullPath)) {
                            // Without Android/data access this continue skips the whole row, so
                            // the external SD root is not checked for it either.
                            if (!ExternalStorageUtils.hasAndroidDataPermission()) {
                                // 没权限，我们跳过这批内部文件的扫描，然后继续扫描下一批。
                                continue;
                            }
                            needUseSaf = true;
                        } else {
                            needUseSaf = false;
                        }

                        if (needUseSaf) {
                            fullPath = ExternalStorageUtils.fixAndroidCase(fullPath);
                        }
                        long size = 0L;
                        if (needUseSaf) {
                            size = countTreeSize(fullPath);
                        } else {
                            size = countLocalSize(fullPath);
                        }
                        // A zero-size path adds no child and leaves total unchanged.
                        if (size > 0) {
                            total += size;
                            addChildItem(name, size, desc, select, fullPath, childCaches, fileCacheMap, packageName, appName, needUseSaf);
                        }
                    }

                    // 2. 检查外置SD卡路径
                    if (!TextUtils.isEmpty(outSdPath)) {
                        String fullPath = outSdPath + tempPath;

                        boolean needUseSaf;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && ExternalStorageUtils.isInAndroidDataOrObb(fullPath)) {
                            if (!ExternalStorageUtils.hasAndroidDataPermission()) {

                                continue;
                            }
                            needUseSaf = true;
                        } else {
                            needUseSaf = false;
                        }

                        if (needUseSaf) {
                            fullPath = ExternalStorageUtils.fixAndroidCase(fullPath);
                        }
                        long size = 0L;
                        if (needUseSaf) {
                            size = countTreeSize(fullPath);
                        } else {
                            size = countLocalSize(fullPath);
                        }
                        if (size == 0)
                            continue;
                        total += size;
                        addChildItem(name, size, desc, select, fullPath, childCaches, fileCacheMap, packageName, appName, needUseSaf);
                    }
                }
            }

            // 合并所有子项到父项中，并通知UI更新
            if (total > 0) {
                final JunkChildCache parentCache = new JunkChildCache();
                parentCache.childCacheOfChild = childCaches;
                parentCache.select = 1;
                // The parent stays preselected only while no child reports select 0, and a single
                // unselected child clears it. Null children are skipped.
                for (JunkChild childCache : childCaches) {
                    if (childCache == null)
                        continue;
                    if (childCache.getSelect() == 0) {
                        parentCache.select = 0;
                        break;
                    }
                }
                parentCache.size = total;
                parentCache.tip = tip;
                parentCache.packageName = packageName;
                parentCache.name = appName;

                // 写入数据，触发UI更新
                if (dataHost != null) {
                    dataHost.put(parentCache, taskId);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // The cursor is closed whether the scan finished or threw. A throwable anywhere in the
            // loop or aggregation skips put, so no result is published.
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
        }
    }

    /**
     * Reports whether primary external storage is mounted. addJunkGroup and scanWildcardPaths scan
     * nothing otherwise.
     */
    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 收集路径下的文件并累计大小，受保护目录通过 SAF 遍历
    protected void collectFiles(String path, List<FileEntry> allFiles, long[] totalSize) {
        // Results go into the caller's list and the first slot of totalSize, so several calls can
        // add into the same pair.
        if (TextUtils.isEmpty(path) || allFiles == null || totalSize == null || totalSize.length == 0) {
            return;
        }

        // 判断路径是否需要通过 SAF 访问
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && ExternalStorageUtils.isInAndroidDataOrObb(path)) {

            // 1. 没有授权，大小记为 0
            if (!ExternalStorageUtils.hasAndroidDataPermission()) {
                // Without permission the path adds nothing, and totalSize keeps its current value.
                return;
            }

            // 2. 有授权，通过 DocumentFile 逐层遍历
            String correctPath = ExternalStorageUtils.fixAndroidCase(path);
            Uri targetUri = ExternalStorageUtils.buildAndroidDataUri(correctPath);
            if (targetUri == null) {
                // Setting the slot to 0 also clears any amount added by earlier calls that share
                // this array.
                totalSize[0] = 0;
                return;
            }

            LinkedQueue uriQueue = new LinkedQueue();
            // The starting depth comes from FileUtils3.getDepth on the original path, and each
            // deeper level adds one in collectDocumentFiles.
            uriQueue.push(new UriWithIndex(targetUri, FileUtils3.getDepth(path)));

            // Each popped URI lists one directory level and queues its subdirectories, until no
            // URIs remain. Only APK files are counted on this branch.
            while (!uriQueue.isEmpty()) {
                UriWithIndex uriWithIndex = uriQueue.pop();
                if (uriWithIndex == null || uriWithIndex.uri == null) {
                    continue;
                }
                totalSize[0] += collectDocumentFiles(uriWithIndex.uri, uriWithIndex.index, uriQueue, allFiles);
            }
            uriQueue.clear();

        } else {
            // 普通目录直接遍历文件
            File root = new File(path);
            if (!root.exists()) {
                return;
            }
            // 单个非空文件不计入
            if (root.isFile() && root.length() > 0) {
                return;
            }

            // Only a directory root is walked, so a root that is an empty file also adds nothing.
            if (root.isDirectory()) {
                LinkedList<File> fileQueue = new LinkedList<File>();
                fileQueue.add(root);
                // The head directory is listed, its subdirectories go to the tail, and it is
                // removed only after listing, until the list is empty.
                while (fileQueue.size() > 0) {
                    File point = fileQueue.getFirst();
                    if (point == null) {
                        fileQueue.removeFirst();
                        continue;
                    }
                    // listFiles returns null for a directory it cannot read, and that directory is
                    // then skipped without error.
                    File[] files = point.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (!file.exists()) {
                                continue;
                            }
                            if (file.isDirectory()) {
                                fileQueue.add(file);
                                continue;
                            }
                            if (file.isFile()) {
                                allFiles.add(new FileEntry(file.getAbsolutePath(), file.lastModified(), file.length()));
                                // Every regular file counts, whatever its type. For example, files
                                // of 100 and 250 bytes in two subfolders add 350 to totalSize[0].
                                totalSize[0] += file.length();
                            }
                        }
                    }
                    fileQueue.removeFirst();
                }
            }
        }
    }
}
