/*
 * Picks a directory with enough free space for a download, switching to another storage root when
 * the requested one falls short. getDownloadPath falls back from the given root to the app's
 * files/apk directory, while resolvePathForSize swaps between app-private and external storage
 * through resolveStorageRoot; both zero the allocatedBytes counter first. reserveInternalSpace and
 * reserveExternalSpace add to that counter and repeat the matching check only once at least one
 * mebibyte has built up, discarding the returned path so only a thrown StopRequestException
 * matters. Code 492 marks directory problems or no alternative root, 198 a zero request or too
 * little space.
 */
package com.melrevik.os.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.os.download.exception.StopRequestException;
import com.app.core.NullCheckUtils;
import com.app.core.GlobalConfig;
import com.app.core.DownloadConstants;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class DownloadStorage {
    private static final int ONE_MEGABYTE = 1024 * 1024;
    /**
     * Bytes reserved since the last reset; raised by the two reserve methods and zeroed at the
     * start of getDownloadPath and resolvePathForSize.
     */
    private int allocatedBytes = 0;

    /**
     * Creates the parent with mkdirs (all missing levels) and then the directory itself with a
     * single mkdir, throwing 492 if either step fails; an existing directory passes untouched and
     * a null one is ignored.
     */
    private synchronized void ensureDirectoryExists(File directory) throws StopRequestException {
        if (NullCheckUtils.anyNull(directory)) return;
        File parent = directory.getParentFile();
        boolean mkdirs;
        if (!parent.exists()) {
            mkdirs = parent.mkdirs();
        } else {
            mkdirs = true;
        }
        if (!mkdirs) {
            String message = "unable to create external downloads directory " + parent.getPath();
            throw new StopRequestException(492, message);
        }
        if (!directory.exists()) {
            mkdirs = directory.mkdir();
            if (!mkdirs) {
                String message2 = "unable to create external downloads directory " + directory.getPath();
                throw new StopRequestException(492, message2);
            }
        }

    }

    private synchronized String findPathWithSpace(@NonNull String path, long targetBytes) throws StopRequestException {
        // A zero request or empty path is refused with 198 before any StatFs call.
        if (targetBytes == 0 || TextUtils.isEmpty(path)) {
            throw new StopRequestException(198,
                    "the targetBytes is 0");
        }
        if (getAvailableBytes(path) < targetBytes) {
            // resolveStorageRoot returns its input when it has no alternative, so an unchanged
            // path means no other root exists and 492 is thrown; a new root must itself hold
            // targetBytes, and no third location is tried.
            String targetPath = resolveStorageRoot(path);
            if (path.equals(targetPath)) {
                throw new StopRequestException(492, "unable to create external downloads directory "
                        + path);
            }
            File root = new File(targetPath);
            ensureDirectoryExists(root);
            if (getAvailableBytes(root.getAbsolutePath()) < targetBytes) {
                throw new StopRequestException(198,
                        "not enough free space in the filesystem rooted at: " + root
                                + " and unable to free any more");
            }
            return root.getAbsolutePath();
        }
        return path;
    }

    private synchronized String findInternalPathWithSpace(Context context, String externalRoot, long targetBytes) throws StopRequestException {
        if (NullCheckUtils.anyNull(context, externalRoot)) return "";
        if (targetBytes == 0) {
            throw new StopRequestException(198,
                    "the targetBytes is 0");
        }
        // Only when the given root is short does the app's files/apk directory get created and
        // checked; if the given root already is that directory there is nowhere left to go.
        if (getAvailableBytes(externalRoot) < targetBytes) {
            File root = new File(context.getFilesDir(), "apk");
            ensureDirectoryExists(root);
            if (externalRoot.equals(root.getAbsolutePath())) {
                throw new StopRequestException(198,
                        "not enough free space in the filesystem rooted at: " + externalRoot
                                + " and unable to free any more");
            }
            if (getAvailableBytes(root.getAbsolutePath()) < targetBytes) {
                throw new StopRequestException(198,
                        "not enough free space in the filesystem rooted at: " + root
                                + " and unable to free any more");
            }
            return root.getAbsolutePath();
        }
        return externalRoot;
    }

    private synchronized int addAllocatedBytes(long bytes) {
        // The compound assignment narrows the long sum back to int, so totals past
        // Integer.MAX_VALUE wrap around.
        allocatedBytes += bytes;
        return allocatedBytes;
    }

    private synchronized String resolveStorageRoot(String oldPath) {
        if (TextUtils.isEmpty(oldPath)) {
            return oldPath;
        }
        File newRoot = null;
        //如果之前的目录为通用的私有目录，cache/files等
        if (oldPath.contains(GlobalConfig.getContext().getFilesDir().getParent())) {
            // Paths inside the app's data directory (the parent of getFilesDir, covering files and
            // cache) move to external storage, but only while it is mounted; otherwise newRoot
            // stays null and oldPath comes back unchanged.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                newRoot = new File(Environment.getExternalStorageDirectory(),
                        DownloadConstants.FILES_DIRECTORY);
                if (newRoot != null && !newRoot.exists()) {
                    boolean mkdirs = newRoot.mkdirs();
                    // When the app folder cannot be created, the public Downloads folder is used
                    // without being created here; findPathWithSpace later runs
                    // ensureDirectoryExists on it.
                    if (!mkdirs) {
                        newRoot = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
                    }
                }
            }
        } else if (oldPath.contains(CommonConstants.SDCard)) {
            // A path containing the SDCard marker moves the other way, into the app's files
            // directory.
            newRoot = GlobalConfig.getContext().getFilesDir();
        }
        if (newRoot != null) {
            return newRoot.getAbsolutePath();
        }
        return oldPath;
    }

    private synchronized void resetAllocatedBytes() {
        allocatedBytes = 0;
    }

    /**
     * resolve a downloading root path, the return val may be different from param externalRoot on disk directly
     *
     * @param externalRoot a directory which is provided by user
     * @param targetBytes  expected space
     * @return the final storage path, remember that we may provide a fallback solution if the externalRoot is not available
     */
    String getDownloadPath(Context context, String externalRoot, long targetBytes) throws StopRequestException {
        resetAllocatedBytes();
        if (externalRoot == null) {
            throw new IllegalArgumentException("path can't be null");
        }
        return findInternalPathWithSpace(context, externalRoot, targetBytes);
    }

    public long getAvailableBytes(String rootPath) {
        StatFs stat = new StatFs(rootPath);
        // put a bit of margin (in case creating the file grows the system by a
        // few blocks)
        long available = stat.getAvailableBlocksLong() - 4;
        // Example: 1,000 free blocks of 4,096 bytes give (1000 - 4) * 4096 = 4,079,616 bytes.
        long totalAvailable = available * stat.getBlockSizeLong();
        if (DownloadConstants.FLAG_FOUR) {
            Log.i("DownloadManager", "available space (in bytes) in filesystem rooted at: "
                    + rootPath + " is: " + totalAvailable);
        }
        return totalAvailable;
    }

    /**
     * get the expected available path
     */
    String resolvePathForSize(String path, long expectedSize) throws StopRequestException {
        resetAllocatedBytes();
        if (path == null) {
            throw new IllegalArgumentException("path can't be null");
        }
        // A size of zero or less skips the space check and returns the path as given, so the 198
        // case in findPathWithSpace is never reached from here.
        if (expectedSize > 0) {
            path = findPathWithSpace(path, expectedSize);
        }
        return path;
    }

    void reserveInternalSpace(Context context, String rootPath, long totalBytes) throws StopRequestException {
        // Example: reserving 307,200 bytes leaves the total below 1,048,576 and returns; a later
        // 819,200 brings it to 1,126,400, so the check runs for just those 819,200 bytes and,
        // through getDownloadPath, resets the total to zero.
        long availableBytes = addAllocatedBytes(totalBytes);
        if (availableBytes < ONE_MEGABYTE) {
            return;
        }
        getDownloadPath(context, rootPath, totalBytes);
    }

    void reserveExternalSpace(String rootPath, long totalBytes) throws StopRequestException {
        long availableBytes = addAllocatedBytes(totalBytes);
        if (availableBytes < ONE_MEGABYTE) {
            return;
        }
        // Same accumulation as reserveInternalSpace, but the check goes through resolvePathForSize
        // and its external/app-private swap.
        resolvePathForSize(rootPath, totalBytes);
    }
}
