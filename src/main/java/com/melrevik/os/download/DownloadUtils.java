/*
 * Decides names and locations for downloaded files and creates them as empty files on disk.
 * resolveDownloadPath chooses a base name (checksum plus signature, an .apk name pulled from the
 * URL, or one built by generateFileName from headers and URL), asks DownloadStorage for a
 * directory with room, and hands off to chooseTargetFile, which settles the extension, adds a
 * "(n)" suffix against collisions and creates the file, retrying in the app's files/apk directory.
 * prepareDestinationFile does the same for a task whose full path is already known. The rest
 * normalizes MIME types, reads numeric headers and keeps a per-day cache directory that prunes
 * older ones.
 */
package com.melrevik.os.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.melrevik.os.download.exception.StopRequestException;
import com.app.core.FileHasher;
import com.app.core.NullCheckUtils;
import com.app.core.InstalledAppManager;
import com.app.core.GlobalConfig;
import com.app.core.DownloadConstants;
import com.app.core.Logger;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtils {
    private static final String TAG = "OooOO0O";
    private static final String APK_EXTENSION = "apk";
    /**
     * Serializes the unique-name search and file creation in chooseTargetFile;
     * prepareDestinationFile uses BYTES_LOCK instead, so the two paths do not exclude each other.
     */
    private static final Object LOCK = new Object();
    private static final byte[] BYTES_LOCK = new byte[0];
    /**
     * A regex to match the contents of a Content-Disposition header, to extract
     * the filename.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    private DownloadUtils() {
    }

    /**
     * Extracts the apk file name (without extension) from a part of a url.
     */
    private static String extractApkName(@NonNull String url) {
        String realName = "";
        // An empty string comes back when no ".apk" appears, which callers treat as no name found.
        if (TextUtils.isEmpty(url) || !url.contains("." + APK_EXTENSION)) {
            return realName;
        }
        int apkIndex = url.lastIndexOf("." + APK_EXTENSION);
        int tagIndex1 = url.lastIndexOf("/");
        int tagIndex2 = url.lastIndexOf("=");
        int maxIndex = Math.max(tagIndex1, tagIndex2);
        // With neither '/' nor '=' present, everything before the last ".apk" is the name, e.g.
        // "app.apk" gives "app".
        if (tagIndex1 == -1 && tagIndex2 == -1) {
            int newApkIndex = url.lastIndexOf("." + APK_EXTENSION);
            String substring = url.substring(0, newApkIndex);
            realName = substring;
        } else if (url.endsWith("." + APK_EXTENSION)) {
            // A trailing ".apk" takes the text between the last '/' or '=' and the extension, e.g.
            // "/files/app.apk" gives "app".
            String substring = url.substring(maxIndex + 1, apkIndex);
            realName = substring;
        } else {
            // Text follows the extension, so the name is cut at the last ".apk" and then trimmed
            // past every '/' and every '=': "id=app.apk&v=2" gives "id=app", then "app".
            String substring = url.substring(0, apkIndex);
            realName = substring;
            String substring1 = substringAfterLastMatch(realName, "/");
            realName = substringAfterLastMatch(substring1, "=");
        }
        return realName;
    }

    private static String getApkExtension(@NonNull String path) {
        // Case-insensitive test: any ".apk" in the path gives ".apk", anything else null.
        if (path != null && path.toLowerCase().contains("." + APK_EXTENSION)) {
            return "." + APK_EXTENSION;
        }
        return null;
    }

    /**
     * Returns the file extension (with leading dot) from a MIME type.
     */
    private static String getExtensionForMimeType(String mimeType, boolean defaultValue) {
        String extension = null;
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                if (DownloadConstants.FLAG_FIVE) {
                    Log.v("DownloadManager", "adding extension from type");
                }
                extension = "." + extension;
            } else {
                if (DownloadConstants.FLAG_FIVE) {
                    Log.v("DownloadManager", "couldn't find extension for " + mimeType);
                }
            }
        }
        // Fallbacks when the MIME map has nothing: text/html always gives ".html"; other text
        // types give ".txt" and any other or null type gives ".bin", but only when defaultValue is
        // true, otherwise null comes back.
        if (extension == null) {
            if (mimeType != null && mimeType.toLowerCase(Locale.getDefault()).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    if (DownloadConstants.FLAG_FIVE) {
                        Log.v("DownloadManager", "adding default html extension");
                    }
                    extension = ".html";
                } else if (defaultValue) {
                    if (DownloadConstants.FLAG_FIVE) {
                        Log.v("DownloadManager", "adding default text extension");
                    }
                    extension = ".txt";
                }
            } else if (defaultValue) {
                if (DownloadConstants.FLAG_FIVE) {
                    Log.v("DownloadManager", "adding default binary extension");
                }
                extension = ".bin";
            }
        }
        return extension;
    }

    /**
     * Returns the file extension (with leading dot) from a URL's path
     */
    private static String getExtensionFromPath(String path) {
        // A null path, or one containing ".apk" in any case, yields ".apk" before any dot search.
        if (NullCheckUtils.anyNull(path) || path.toLowerCase().contains("." + APK_EXTENSION)) {
            return "." + APK_EXTENSION;
        }
        int lastDotPosition = path.lastIndexOf('.');
        int lastSlashPosition = path.lastIndexOf('/');
        // The dot must sit after the last '/', so "/v1.2/file" gives null; everything after the
        // dot is kept, so "/f.zip?x=1" gives ".zip?x=1".
        boolean contains = lastDotPosition >= 0 && lastDotPosition >= lastSlashPosition;
        return contains ? path.substring(lastDotPosition) : null;
    }

    /**
     * Generate a name for the file based on the final target itself
     *
     * @param info may be null
     */
    private static String generateFileName(@NonNull DownloadTask.DownloadState info) {
        String filename = null;
        // Sources are tried in order (Content-Disposition, Content-Location, original URL, then
        // the fixed "downloadfile"), each only while filename is still null; any directory part is
        // stripped up to the last '/'.
        if (info != null && info.contentDisposition != null) {
            filename = extractFilenameFromDisposition(info.contentDisposition);
            if (filename != null) {
                if (DownloadConstants.FLAG_FIVE) {
                    Log.v("DownloadManager", "getting filename from content-disposition");
                }
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }
        if (filename == null && info != null && info.contentLocation != null) {
            final String location = info.contentLocation;
            if (location != null) {
                final String decodedLocation = Uri.decode(location);
                // A location ending in '/' or carrying a query has no usable last segment and is
                // skipped; one without any '/' is used whole.
                if (decodedLocation != null && !decodedLocation.endsWith("/")
                        && decodedLocation.indexOf('?') < 0) {
                    if (DownloadConstants.FLAG_FIVE) {
                        Log.v("DownloadManager", "getting filename from content-location");
                    }
                    int index = decodedLocation.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedLocation.substring(index);
                    } else {
                        filename = decodedLocation;
                    }
                }
            }
        }
        if (filename == null && info != null) {
            final String uri = Uri.decode(info.originalUrl);
            // Unlike Content-Location, the URL is used only when it contains a '/', so a bare
            // string falls through to the default name.
            if (uri != null && !uri.endsWith("/") && uri.indexOf('?') < 0) {
                int index = uri.lastIndexOf('/') + 1;
                if (index > 0) {
                    if (DownloadConstants.FLAG_FIVE) {
                        Log.v("DownloadManager", "getting filename from uri");
                    }
                    filename = uri.substring(index);
                }
            }
        }
        if (filename == null) {
            if (DownloadConstants.FLAG_FIVE) {
                Log.v("DownloadManager", "using default filename");
            }
            filename = "downloadfile";
        }
        filename = FileHasher.toFileName(filename);
        return filename;
    }

    /**
     * Creates the empty target file for a task whose info.filename already holds a full path,
     * possibly under another storage root when the space check fails there, and writes the final
     * path back into info.filename. Null arguments return without action.
     */
    public static void prepareDestinationFile(final DownloadTask.DownloadState info,
                                              DownloadStorage storage) throws StopRequestException {
        if (info == null || storage == null) {
            return;
        }
        // Negative lengths become 0, which also makes resolvePathForSize skip its space check.
        if (info.contentLength < 0) {
            info.contentLength = 0;
        }
        // info.filename must contain File.separator; with none, lastUnixPos is -1 and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        int lastUnixPos = info.filename.lastIndexOf(File.separator);
        String fileName = info.filename.substring(lastUnixPos + 1, info.filename.length());
        final String parentFile = info.filename.substring(0, lastUnixPos);
        File intendedDocument = new File(parentFile);
        if (!intendedDocument.exists()) {
            boolean mkdirs = intendedDocument.mkdirs();
            if (!mkdirs) {
                String message = "unable to create external downloads directory " + intendedDocument.getPath();
                throw new StopRequestException(492, message);
            }
        }
        // May return a different root than the intended directory; only the bare file name carries
        // over, not the intended subdirectories.
        String availablePath = storage.resolvePathForSize(intendedDocument.getAbsolutePath(), info.contentLength);
        // create a true target file, file-name=fileName
        String true_name = availablePath + File.separator + fileName;
        // serialize target file creation across threads
        synchronized (BYTES_LOCK) {
            try {
                // createNewFile returns false when the file already exists, which is also reported
                // as 492; no unique suffix is tried here.
                boolean targetCreateSuccess = new File(true_name).createNewFile();
                if (!targetCreateSuccess) {
                    throw new StopRequestException(492,
                            "Failed to create target file " + true_name);
                }
            } catch (IOException e) {
                String message = "Failed to create target file " + true_name;
                throw new StopRequestException(492, message, e);
            }
        }
        info.filename = true_name;
    }

    /**
     * Returns the first unused filename, inserting "(n)" before the extension when needed.
     */
    private static String generateUniqueFileName(String base, String extension) throws StopRequestException {
        // Example: base "/d/app" with ".apk", where app.apk and app(1).apk exist, returns
        // "/d/app(2).apk". Only existence is tested, so callers create the file right after under
        // a lock.
        final String originalName = base + extension;
        if (!new File(originalName).exists()) {
            return originalName;
        }
        int sequence = 1;
        for (int iteration = 0; iteration < Integer.MAX_VALUE; iteration++) {
            String filename = base + "(" + sequence + ")" + extension;
            if (!new File(filename).exists()) {
                return filename;
            }
            sequence += 1;
        }
        throw new StopRequestException(492,
                "failed to generate an unused filename on internal download storage");
    }

    /**
     * Depth-first: children are deleted before their directory; failed deletes are ignored and a
     * null or missing path does nothing.
     */
    private static void deleteRecursively(File oldPath) {
        if (NullCheckUtils.anyNull(oldPath)) return;
        if (!oldPath.exists()) {
            return;
        }
        if (oldPath.isDirectory()) {
            File[] files = oldPath.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        oldPath.delete();
    }

    /**
     * Creates and returns the filename where the download task.
     *
     * @param downloadTask2 download task
     * @param state         download state
     * @param storage       doman interface define how to choose folder to save downloaded apk
     * @return a new file if created successfully
     * @throws StopRequestException if an error happens where 492:failed to create target file
     */
    static String resolveDownloadPath(DownloadTask3 downloadTask2, DownloadTask.DownloadState state,
                                      DownloadStorage storage) throws StopRequestException {
        if (NullCheckUtils.anyNull(downloadTask2, state, storage)) {
            return "";
        }
        if (state.contentLength < 0) {
            state.contentLength = 0;
        }
        File downloadDirectory = getDownloadDirectory();
        String documentPath = "";
        boolean mkdirs = true;
        // getDownloadDirectory creates its external folder itself but not its Downloads or
        // files/apk fallbacks, which a single mkdir handles here.
        if (!downloadDirectory.exists()) {
            mkdirs = downloadDirectory.mkdir();
        }
        if (!mkdirs) {
            String message = "unable to create external downloads directory "
                    + downloadDirectory.getPath();
            throw new StopRequestException(492, message);
        }
        String availableFileName = "";
        // A non-empty checksum and signature together give the name checksum + "_" + signature;
        // otherwise a URL containing ".apk" is searched for an .apk name, and any other URL goes
        // to generateFileName.
        if (!TextUtils.isEmpty(downloadTask2.signature)
                && !TextUtils.isEmpty(downloadTask2.checksum)) {
            String md5 = downloadTask2.checksum;
            String versionCode = downloadTask2.signature;
            availableFileName = md5 + "_" + versionCode;
        } else {
            if (state.originalUrl.contains(".apk")) {
                availableFileName = getFileNameFromUri(state);
            } else {
                availableFileName = generateFileName(state);
            }
        }
        Context context = GlobalConfig.getContext();
        long availableBytes = 0l;
        // When computeStatus gives 1 and an installed app matches the checksum, the space
        // requested is the size of its stored file plus contentLength plus maxSpeed; with no match
        // it stays 0. Any other status requests contentLength.
        int status = DownloadTask.computeStatus(downloadTask2.taskId);
        if (status == 1) {
            InstalledApp app = InstalledAppManager.getInstanceWithContext(context)
                    .getInstalledApp(downloadTask2.checksum);
            if (app != null) {
                File localApk = new File(app.storeLocation);
                long currentSize = localApk.length();
                availableBytes = currentSize + state.contentLength + downloadTask2.maxSpeed;
            }
        } else {
            availableBytes = state.contentLength;
        }
        // Requesting 0 bytes (no content length, or status 1 without a matching app) makes
        // getDownloadPath throw 198; otherwise the result is the download directory or, when it is
        // short, the app's files/apk.
        String availablePath = storage.getDownloadPath(GlobalConfig.getContext(),
                downloadDirectory.getAbsolutePath(), availableBytes);
        documentPath = chooseTargetFile(availablePath, availableFileName, state.contentType, state.originalUrl);
        return documentPath;
    }

    /**
     * External storage, when mounted, gets APK_DIRECTORY, falling back to the public Downloads
     * folder if it cannot be created; otherwise files/apk is returned. Only the first candidate is
     * created here.
     */
    public static File getDownloadDirectory() {
        File downloads = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloads = new File(Environment.getExternalStorageDirectory(), DownloadConstants.APK_DIRECTORY);
            if (downloads != null && !downloads.exists()) {
                boolean mkdirs = downloads.mkdirs();
                if (!mkdirs) {
                    downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
                }
            }
        } else {
            downloads = new File(GlobalConfig.getContext().getFilesDir(), "apk");
        }
        return downloads;
    }

    /**
     * Returns a directory named after today's local midnight in epoch milliseconds, under the
     * app's external files directory for path, or under getFileStreamPath when external storage is
     * absent or unavailable. Pruning of older siblings runs only when today's directory does not
     * yet exist.
     */
    public static String getDatedCacheDirectory(final String path) {
        final String basePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final File externalCacheDir = GlobalConfig.getContext().getExternalFilesDir(path);
            if (externalCacheDir == null) {
                basePath = GlobalConfig.getContext().getFileStreamPath(path).getAbsolutePath();
            } else {
                basePath = externalCacheDir.getAbsolutePath();
            }
        } else {
            basePath = GlobalConfig.getContext().getFileStreamPath(path).getAbsolutePath();
        }
        final Calendar instance = new GregorianCalendar();
        final int year = instance.get(Calendar.YEAR);
        final int month = instance.get(Calendar.MONTH);
        final int day = instance.get(Calendar.DAY_OF_MONTH);
        // Clearing and setting only year, month and day drops the time of day, so every call on
        // the same date yields the same name.
        instance.clear();
        instance.set(year, month, day);
        final long today = instance.getTimeInMillis();
        final String cacheDir = String.valueOf(today);
        File directory = new File(basePath, cacheDir);
        if (directory.exists()) {
            return directory.getAbsolutePath();
        }
        // else delete earlier dir.
        final File parent = directory.getParentFile();
        // Three days in milliseconds (259,200,000); a directory named exactly today minus three
        // days is kept, while older numeric names are deleted.
        final long expireDays = 3 * 24 * 3600 * 1000L;
        final long expire = today - expireDays;
        final File[] before = parent.listFiles();
        if (before != null) {
            for (File file : before) {
                final String name = file.getName();
                try {
                    // Names that are not numbers throw NumberFormatException, which is caught and
                    // printed, leaving those entries in place.
                    long time = Long.parseLong(name);
                    if (time < expire) {
                        deleteRecursively(file);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        directory.mkdirs();
        return directory.getAbsolutePath();
    }

    //choose file extension for that file
    private static String chooseFileExtension(String mimeType, String url) {
        // Order: an exact match with the platform's .apk MIME type, then a mapped extension for
        // mimeType without defaults, then the URL's own extension, then the MIME defaults (.html,
        // .txt or .bin).
        String extension = null;
        if (mimeType != null) {
            final String APK_DL_MIME_TYPE = MimeTypeMap.getSingleton().getMimeTypeFromExtension(APK_EXTENSION);
            if (APK_DL_MIME_TYPE != null && APK_DL_MIME_TYPE.equalsIgnoreCase(mimeType)) {
                return "." + APK_EXTENSION;
            }
            extension = getExtensionForMimeType(mimeType, false);
            if (extension != null) {
                return extension;
            }
        }
        extension = getExtensionFromPath(url);
        if (TextUtils.isEmpty(extension)) {
            extension = getExtensionForMimeType(mimeType, true);
            if (TextUtils.isEmpty(extension)) {
                extension = ".bin";
            }
        }
        return extension;
    }

    /**
     * A missing header gives null from getHeaderField, and Long.parseLong(null) throws
     * NumberFormatException, so defaultValue comes back; non-numeric values do the same.
     */
    public static long getHeaderAsLong(URLConnection connection, String header, long defaultValue) {
        if (NullCheckUtils.anyNull(connection)) return defaultValue;
        try {
            return Long.parseLong(connection.getHeaderField(header));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns a new file at the given directory. if filename is empty, we use the url to generate one
     *
     * @param directory a given path
     * @param fileName  a given fileName
     * @param mimeType  mimeType from http header
     * @param url       a download url
     */
    @NonNull
    private static String chooseTargetFile(@NonNull String directory, @NonNull String fileName,
                                           String mimeType, @NonNull String url) throws StopRequestException {
        String extension = ".apk";
        // With an empty name the extension is dropped too, so the target is the directory path
        // itself; when that directory exists, generateUniqueFileName returns a file named "(1)",
        // or the next free number, inside it.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "";
            extension = "";
        } else if (!fileName.contains("." + APK_EXTENSION)) {
            extension = chooseFileExtension(mimeType, url);
            // URL-derived extensions can keep a query, e.g. ".zip?x=1", so everything from the
            // first '?' is cut, leaving ".zip".
            if (extension.contains("?")) {
                extension = extension.substring(0, extension.indexOf("?"));
            }
        } else {
            // Names already containing ".apk" are cut at its first occurrence and get ".apk" back
            // as extension: "app.apk.1" becomes "app" plus ".apk"; a name starting with ".apk"
            // becomes "downloadfile".
            int position = fileName.indexOf("." + APK_EXTENSION);
            if (position == 0) {
                fileName = "downloadfile";
            } else {
                fileName = fileName.substring(0, position);
            }
        }
        String rawTargetPath = directory + File.separator + fileName;
        // Holding LOCK from name search to creation stops two threads in this method from picking
        // the same free name.
        synchronized (LOCK) {
            String availableName = generateUniqueFileName(rawTargetPath, extension);
            try {
                boolean createSuccess = new File(availableName).createNewFile();
                if (createSuccess) {
                    return availableName;
                } else {
                    // When the file cannot be created where space was found, a unique name is
                    // tried in the app's files/apk; an empty result means that also failed and
                    // ends in 492.
                    String file = createInnerTargetFile(availableName, fileName, extension);
                    if (TextUtils.isEmpty(file)) {
                        throw new StopRequestException(492,
                                "Failed to create target file " + availableName);
                    }
                    return file;
                }
            } catch (IOException e) {
                String file = createInnerTargetFile(availableName, fileName, extension);
                if (TextUtils.isEmpty(file)) {
                    throw new StopRequestException(492,
                            "Failed to create target file " + availableName, e);
                }
                return file;
            }
        }
    }

    /**
     * The fragment, then the query, then the path are searched for an .apk name; an empty URL, one
     * URI.create rejects, or no .apk in any part falls back to generateFileName. The URI getters
     * return decoded text.
     */
    private static String getFileNameFromUri(@NonNull DownloadTask.DownloadState info) {
        String availableName = null;
        if (TextUtils.isEmpty(info.originalUrl)) {
            return generateFileName(info);
        }
        URI uri = null;
        try {
            uri = URI.create(info.originalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return generateFileName(info);
        }
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            availableName = extractApkName(fragment);
        }
        String query = uri.getQuery();
        if (TextUtils.isEmpty(availableName) && !TextUtils.isEmpty(query)) {
            availableName = extractApkName(query);
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(availableName) && !TextUtils.isEmpty(path)) {
            availableName = extractApkName(path);
        }
        if (TextUtils.isEmpty(availableName)) {
            availableName = generateFileName(info);
        }
        return availableName;
    }

    /**
     * Retries creation inside the app's files/apk directory with the same base name and extension
     * and a fresh "(n)" suffix if needed; returns an empty string when the original target was
     * already in that directory, or when createNewFile fails or throws IOException, which is
     * logged.
     */
    private static String createInnerTargetFile(String externalFile, String fileName, String extension) throws StopRequestException {
        if (NullCheckUtils.anyNull(externalFile)) {
            return "";
        }
        File intendedDocument = new File(GlobalConfig.getContext().getFilesDir(), "apk");
        String inner = intendedDocument.getAbsolutePath();
        String targetPath = null;
        if (externalFile.contains(inner)) {
            return "";
        }
        targetPath = inner + File.separator + fileName;
        targetPath = generateUniqueFileName(targetPath, extension);
        boolean mkdirs = true;
        try {
            if (!intendedDocument.exists()) {
                mkdirs = intendedDocument.mkdirs();
            }
            if (!mkdirs) {
                throw new StopRequestException(492,
                        "unable to create inner downloads directory "
                                + intendedDocument.getPath());
            }
            boolean createSuccess = new File(targetPath).createNewFile();
            if (createSuccess) {
                return targetPath;
            }
        } catch (IOException e) {
            Logger.logException(TAG, e);
        }
        return "";
    }

    /**
     * Returns the filename recommended in the header obtained when connecting
     */
    private static String extractFilenameFromDisposition(String contentDisposition) {
        try {
            // Example: attachment; filename="app.apk" yields app.apk; unquoted or inline forms do
            // not match and give null.
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
        }
        return null;
    }

    /**
     * @param data xxxx/xxxx;charset=xxxx
     * @return xxxx/xxxx in lower case
     */
    public static String normalizeMimeType(String data) {
        // Example: " Text/HTML; charset=UTF-8" becomes "text/html"; null stays null.
        if (data == null) {
            return null;
        }
        data = data.trim();
        String low = data.toLowerCase(Locale.getDefault());
        int position = low.indexOf(';');
        if (position != -1) {
            low = low.substring(0, position);
        }
        return low;
    }

    /**
     * @param url       当 url 较长时可能导致堆栈溢出
     * @param delimiter 分隔符
     * @return 截取 url 最后一个分隔符 delimiter 后面的 字符串
     */
    private static String substringAfterLastMatch(@NonNull String url, @NonNull String delimiter) {
        // Strips up to and including the first delimiter and recurses on the rest, so "a/b/c"
        // becomes "b/c" and then "c"; recursion depth equals the number of delimiters, and text
        // without one is returned as is.
        int tagIndex = url.indexOf(delimiter);
        if (tagIndex == -1) {
            return url;
        }
        String name = url.substring(tagIndex + 1);
        return substringAfterLastMatch(name, delimiter);
    }

}
