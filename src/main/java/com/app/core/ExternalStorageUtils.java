/*
 * Helpers for reaching the primary shared storage's Android/data and Android/obb folders through
 * the Storage Access Framework. Filesystem paths become tree URIs by stripping the lazily cached
 * external storage root and percent-encoding the remainder; the request methods open the folder
 * picker at that URI, and the permission check compares it with persisted grants. On Android R and
 * later, deleteAndroidDirectory walks a folder with a work queue: deleteChildDocuments deletes
 * files and queues subfolders, then the starting document is deleted. initPaths runs before
 * root-dependent logic, and the static path fields may stay null if it fails.
 */
package com.app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import java.util.List;

public class ExternalStorageUtils {

    /**
     * Request code for both picker launches below; the caller's onActivityResult must match it
     * before taking the returned grant.
     */
    public static final int REQUEST_CODE_OPEN_TREE = 1002;
    /**
     * %3A is the encoded colon after primary; appended relative paths use %2F for each slash.
     */
    public static final String PRIMARY_TREE_URI_PREFIX = "content://com.android.externalstorage.documents/tree/primary%3A";
    /**
     * Filled by initPaths; the two Android paths are lower-cased for comparison with lower-cased
     * input.
     */
    public static String externalStoragePath;
    public static String androidDataPath;
    public static String androidObbPath;

    /**
     * Case-insensitive substring test, so "/sdcard/AndroidX/a" also counts as inside an Android
     * folder.
     */
    public static boolean isInAndroidDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.toLowerCase();
            if (!TextUtils.isEmpty(path)) {
                return path.contains("/android");
            }
        }
        return false;
    }

    public static void takePersistablePermission(Context context, Uri uri, int flag) {
        if (uri == null || context == null || context.getContentResolver() == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }
        // Only the read and write bits are kept, since those are the only modes a persistable
        // grant accepts; a picker result flag that also carries the persistable bit is reduced to
        // read|write.
        resolver.takePersistableUriPermission(uri, flag & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    public static String toSafTreeUri(String path) {
        initPaths();
        // The root itself, or an empty path, maps to the bare primary tree prefix.
        if (TextUtils.isEmpty(path) || TextUtils.equals(externalStoragePath, path)) {
            return PRIMARY_TREE_URI_PREFIX;
        }
        // With root "/storage/emulated/0", "/storage/emulated/0/Android/data/" becomes
        // "Android/data/", then "Android/data", then "Android%2Fdata"; a path not under the root,
        // such as the relative "Android/data" from buildAndroidDataUri, passes through unchanged.
        String relativePath = path.replace(externalStoragePath + "/", "");
        if (relativePath.endsWith("/")) {
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }
        relativePath = relativePath.replace("/", "%2F");
        return PRIMARY_TREE_URI_PREFIX + relativePath;
    }

    /**
     * Handles one folder level: uri is a children-documents URI, each subfolder is pushed onto the
     * queue with pathDepth+1 for a later call, and each file is deleted at once.
     */
    private static void deleteChildDocuments(Uri uri, int pathDepth, LinkedQueue linkedQueue) {
        // Does nothing below Android R, matching buildAndroidDataUri, which returns null there.
        if (uri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R || linkedQueue == null) {
            return;
        }
        String[] projection = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };
        ContentResolver resolver = AppHolder.getContext().getContentResolver();
        if (resolver == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    // Built on the same tree as uri, so the subfolder is listed under the grant
                    // held for that tree.
                    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
                    if (childrenUri != null) {
                        linkedQueue.push(new UriWithIndex(childrenUri, pathDepth + 1));
                    }
                } else {
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                    DocumentFile documentFile = DocumentFile.fromSingleUri(AppHolder.getContext(), documentUri);
                    if (documentFile != null) {
                        documentFile.delete();
                    }
                }
            }
        } catch (Throwable throwable) {
            // 删除失败时忽略，继续关闭游标
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable1) {

                }
            }
        }
    }

    /***
     * 需要在子线程或者 IntentService 里面，防止阻塞主线程，因为需要时间
     */
    public static void deleteAndroidDirectory(String path) {
        // Null below Android R or for a path outside Android/data, in which case nothing is
        // deleted.
        Uri uri = buildAndroidDataUri(path);
        if (uri == null) {
            return;
        }
        LinkedQueue linkedQueue = new LinkedQueue();
        linkedQueue.push(new UriWithIndex(uri, FileOperations.getPathDepth(path)));
        // Runs until every queued folder has been listed; each call may push more subfolders, so
        // folders at any depth are reached.
        while (!linkedQueue.isEmpty()) {
            UriWithIndex uriWithIndex = linkedQueue.pop();
            if (uriWithIndex != null) {
                deleteChildDocuments(uriWithIndex.uri, uriWithIndex.index, linkedQueue);
            }
        }
        // The starting document is deleted last, after the files beneath it have been removed.
        DocumentFile documentFile = DocumentFile.fromSingleUri(AppHolder.getContext(), uri);
        if (documentFile != null) {
            documentFile.delete();
        }
    }

    public static Uri buildAndroidDataUri(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        initPaths();
        // Leading and trailing slashes are trimmed so the path splits cleanly:
        // "/storage/emulated/0/Android/data/com.x/cache/" becomes "Android/data/com.x/cache".
        String relativePath = path.replace(externalStoragePath + "/", "");
        if (relativePath.endsWith("/")) {
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        String AndroidDataPath = "Android/data";
        // Case-sensitive: a lower-case "android/data/..." returns null unless fixAndroidCase has
        // been applied first.
        if (!relativePath.startsWith(AndroidDataPath)) {
            return null;
        }
        String[] paths = relativePath.split("/");
        int length = paths.length;
        if (length < 2) {
            return null;
        }
        // The tree is always Android/data, the same URI hasAndroidDataPermission looks for; deeper
        // folders are addressed as document ids inside it.
        String tree = toSafTreeUri(AndroidDataPath);
        if (TextUtils.isEmpty(tree)) {
            return null;
        }
        Uri uri = Uri.parse(tree);
        if (uri == null) {
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(AppHolder.getContext(), uri);
        if (documentFile == null) {
            return null;
        }
        Uri documentUri = documentFile.getUri();
        // For this tree the id is "primary:Android/data", so the first URI lists Android/data
        // itself.
        String treeDocumentId = DocumentsContract.getTreeDocumentId(documentUri);
        uri = DocumentsContract.buildChildDocumentsUriUsingTree(documentUri, treeDocumentId);
        // Each segment after Android/data adds one level: for [Android, data, com.x, cache] count
        // is 2, giving ids "primary:Android/data/com.x" and then
        // "primary:Android/data/com.x/cache", so the final URI lists the children of cache.
        int count = length - 2;
        for (int i = 0; i < count; i++) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < i + 3; j++) {
                if (j == 0) {
                    builder.append("primary:").append(paths[j]);
                } else {
                    builder.append("/").append(paths[j]);
                }
            }
            //primary:Android/data/com.xxx.xx/cache
            uri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, builder.toString());
            if (uri == null) {
                return null;
            }
        }
        return uri;
    }

    public static String fixAndroidCase(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Only a lower-case segment between two slashes is rewritten: "/sdcard/android/data"
            // becomes "/sdcard/Android/data", but a trailing "/android" is left as is.
            return path.replace("/android/", "/Android/");
        }
        return path;
    }

    public static String getExternalStoragePath() {
        initPaths();
        return externalStoragePath;
    }

    private static void initPaths() {
        // Runs the lookup once; a thrown exception is swallowed and leaves the fields as they
        // were, so a later call tries again.
        if (TextUtils.isEmpty(externalStoragePath)) {
            try {
                //赋值 externalStoragePath
                externalStoragePath = Environment.getExternalStorageDirectory().getPath();
                androidDataPath = (externalStoragePath + "/Android/data").toLowerCase();
                androidObbPath = (externalStoragePath + "/Android/obb").toLowerCase();
            } catch (Throwable throwable) {

            }
        }
    }

    public static boolean isAndroidDataOrObbRoot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        initPaths();
        path = path.toLowerCase();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Exact match after lower-casing: "/storage/emulated/0/Android/data" matches, but the same
        // path with a trailing slash does not.
        return (TextUtils.equals(path, androidDataPath) || TextUtils.equals(path, androidObbPath));
    }

    public static boolean isInAndroidDataOrObb(String path) {
        initPaths();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Substring match without a leading slash, so any deeper path under data or obb also
        // matches.
        return (path.contains("android/data") || path.contains("android/obb"));
    }

    /***
     * 用于检查某个特定 URI 的持久化权限信息是否存在，而不是检查所有权限
     */
    private static boolean hasPersistedPermission(Context context, String uriStr) {
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return false;
        }
        List<UriPermission> uriPermissions = resolver.getPersistedUriPermissions();
        if (uriPermissions == null || uriPermissions.isEmpty()) {
            return false;
        }
        // Exact string comparison, so a grant on a parent or child folder, or a differently
        // encoded URI, does not count.
        for (UriPermission uriPermission : uriPermissions) {
            if (uriPermission == null || uriPermission.getUri() == null) {
                continue;
            }
            String persistedUriPermissionStr = uriPermission.getUri().toString();
            if (TextUtils.equals(persistedUriPermissionStr, uriStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 申请指定路径的目录访问权限
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestTreePermission(String path, Activity activity) {
        if (activity != null && !TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(toSafTreeUri(path));
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            // The starting-folder extra exists only from Android O; earlier pickers open at their
            // default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            }
            activity.startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
        }
    }

    /**
     * 判断是否已持有Android/data目录操作的永久权限
     */
    public static boolean hasAndroidDataPermission() {
        // From Android TIRAMISU on, this reports true without looking at any grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return hasPersistedPermission(AppHolder.getContext(), toSafTreeUri(getExternalStoragePath() + "/Android/data"));
    }

    /**
     * 申请Android/data目录的永久权限
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void requestAndroidDataPermission(Activity activity) {
        String pathPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data";
        Uri tre = Uri.parse(toSafTreeUri(pathPath));
        // Turns the tree URI into a tree-plus-document URI for the picker's initial location; if
        // that gives null, no picker is launched.
        DocumentFile df = DocumentFile.fromTreeUri(activity, tre);
        if (df == null) return;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // setFlags replaces any flags already on the intent, unlike addFlags in
        // requestTreePermission.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, df.getUri());
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
    }
}
