/*
 * Runs one download on a background thread and records its outcome in the database. run takes a
 * partial wake lock and calls attemptDownload until it returns false. Each attempt builds a new
 * DownloadState that picks the URL; executeDownload then follows redirects and opens the
 * connection, and transferData streams the body into the target file. After a complete body,
 * validateApk checks the archive and markCompleted records the finish, while any
 * StopRequestException is turned by handleStatusError into a retry decision and a stored status.
 * Every database change is a task posted to the shared DownloadManager that loads the
 * MediaMetadata row by task id, changes some columns and hands it back through handleResponse.
 */
package com.melrevik.os.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.data.model.App;
import com.melrevik.download.R;
import com.melrevik.os.download.dao.DownloadManager;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.os.download.exception.StopRequestException;
import com.melrevik.os.download.logreport.dao.DownloadReportStore;
import com.app.core.ApkInstaller;
import com.app.core.DebugFlags;
import com.app.core.DeviceInfoUtils;
import com.app.core.DeviceRecord;
import com.app.core.DownloadConstants;
import com.app.core.DownloadLogReporter;
import com.app.core.InstalledAppManager;
import com.app.core.IntPacker;
import com.app.core.IoUtils;
import com.app.core.Logger;
import com.app.core.MediaMetadata;
import com.app.core.NetworkMonitor;
import com.app.core.BaseActivityHelper;
import com.app.core.SignatureUtils;
import com.app.core.TrackLogUtils;
import com.melrevik.libclean.mode.AppInfo;
import com.zenretec.library.datacenter.model.InstalledApp;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask implements Runnable {
    /**
     * Tag shared by the file log written in log(), Logcat output and the wake lock created in run.
     */
    private static final String TAG = "OooO";
    /**
     * HTTP 416 means the Range sent while resuming was refused; executeDownload then deletes the
     * partial file and throws 489 so the next attempt starts from byte zero.
     */
    public static final int RANGE_NOT_SATISFIABLE = 416;
    private static final String LOG_EXTENSION = ".txt";
    /**
     * Used for both the connect timeout and the read timeout of every request; either timing out
     * surfaces as an IOException, which executeDownload or readChunk turns into a retryable
     * status.
     */
    public static final int TIMEOUT_MS = 20000;
    /**
     * HTTP 307 is handled together with 301, 302 and 303 as a redirect whose Location header is
     * followed by hand.
     */
    public static final int HTTP_TEMP_REDIRECT = 307;
    private static final String LOG_FILE_NAME = "downloadlog";
    private static final String SEPARATOR = "_";
    /**
     * Shared by all tasks and set again by initLogFile at the start of each run; if the dated
     * cache directory cannot be resolved, it keeps whatever value it had before.
     */
    private static String logDir;
    /**
     * Package names ending with this suffix skip the installed-app lookup in attemptDownload, so
     * such tasks are always logged as a new download and never take the patch path.
     */
    public static final String HISTORY_SUFFIX = "?history";
    /**
     * Limit for restartCount: once more than 20 restarts from zero have been counted,
     * attemptDownload throws 702 before sleeping or making any request.
     */
    private static final int MAX_DELETE_COUNT = 20;
    /**
     * Backoff table for failedCount in attemptDownload: 1 and 2 sleep 2 s and 4 s (1 <<
     * failedCount seconds), 3 through 16 sleep 8 s, 17 through 19 sleep 60 s, and 20 or more
     * throws 499.
     */
    private static final int MAX_RETRY_COUNT = 19;
    private static final int BACKOFF_STEP_LIMIT = 3;
    private static final int BACKOFF_CAP_INDEX = 16;
    /**
     * Single database manager assigned in the static initializer; every row update in this class
     * is posted through it.
     */
    private static final DownloadManager DB_MANAGER;
    /**
     * One thread shared by all tasks that disconnects connections and closes response streams, so
     * the download thread does not wait on those calls.
     */
    private static final ExecutorService CLEANUP_EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    /**
     * Last network seen by checkNetworkAvailable; log() reads it to add a network-type line to
     * each entry, and it stays null until the first check.
     */
    private NetworkInfo networkInfo;
    private final DownloadTask3 info;
    private final DownloadStorage storageChecker;
    /**
     * Set by DownloadState when a URL fallback happened; finishPendingCheck reports the task once
     * and clears it.
     */
    private boolean pendingUrlCheck = false;
    private boolean primaryFallback = false;
    /**
     * URL-selection flags live on the task rather than on DownloadState because each attempt
     * builds a new state, so they carry the history of earlier attempts; DownloadState sets them
     * and handleStatusError reads backupUrlTried and primaryUrlRetried on 403 and 404.
     */
    private boolean backupUrlTried;
    private boolean primaryUrlRetried = false;
    private boolean backupUrlReused = false;
    private boolean urlSwitched = false;
    /**
     * Counts consecutive network or server failures (495, 500, 503) across attempts; it is reset
     * to 0 as soon as a response body starts to be read, and it drives the backoff sleep in
     * attemptDownload.
     */
    private int failedCount;
    /**
     * Set when a 403 or 404 arrives while computeStatus reports 1; the next DownloadState is built
     * with it, and it also keeps attemptDownload off the patch path.
     */
    private boolean useMirrorUrl;
    private boolean running;
    private final AppDownloadManager downloadManager;
    /**
     * Counts restarts from zero (empty target file, 412, 489, 498, 700, 704); more than
     * MAX_DELETE_COUNT of them ends the download with 702.
     */
    private int restartCount;
    /**
     * State of the current attempt, replaced at the start of each attempt; several methods read
     * this field instead of their state parameter, and run's finally block uses it to delete the
     * file of a canceled task.
     */
    private DownloadState state;

    public DownloadTask(Context context, DownloadTask3 info, DownloadStorage storageChecker) {
        this.context = context;
        this.info = info;
        this.storageChecker = storageChecker;
        this.downloadManager = AppDownloadManager.getInstance();
    }


    /**
     * Builds the request: the User-Agent is added only when none is set yet, and identity encoding
     * is requested so the bytes written match Content-Length and the resume offset. When resuming,
     * a Range from currentBytes is added, for example "bytes=1048576-" after 1 MiB, and the stored
     * validator is sent as If-Match when it looks like an entity tag (quoted or weak "W/") or as
     * If-Unmodified-Since otherwise, which covers a Last-Modified date saved by
     * readResponseHeaders.
     */
    private void applyRequestHeaders(DownloadState state, HttpURLConnection connection) {
        if (state != null && connection != null) {
            if (connection.getRequestProperty("User-Agent") == null) {
                connection.addRequestProperty("User-Agent", getUserAgent());
            }
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (state.isContinuing) {
                String eTag = state.eTag;
                if (eTag != null) {
                    boolean isEntityTag = eTag.startsWith("\"") || eTag.startsWith("W/");
                    connection.addRequestProperty(isEntityTag ? "If-Match" : "If-Unmodified-Since", eTag);
                    log("If-Match:" + state.eTag + ",start from:" + state.currentBytes);
                }
                connection.addRequestProperty("Range", "bytes=" + state.currentBytes + "-");
            }
        }
    }

    /**
     * True when bytes are already on disk but no ETag or Last-Modified value is known, so a later
     * ranged request could not be matched against the same file; callers then delete the file and
     * throw 489 instead of a resumable 495.
     */
    private boolean cannotResume(DownloadState state) {
        return state != null && (state.currentBytes > 0L && TextUtils.isEmpty(state.eTag));
    }

    /**
     * Checks a status under the task lock: 193 stops the attempt as a pause, and 490 also marks
     * the state canceled so run's finally block deletes the partial file. Transfer code calls it
     * once with the stored status and then with info.status before each chunk is written.
     */
    private void checkPauseOrCancel(int status) throws StopRequestException {
        synchronized(info) {
            if (status == 193) {
                log("download paused by owner");
                throw new StopRequestException(193, "download paused by owner");
            } else if (status == 490) {
                state.canceled = true;
                log("download canceled");
                throw new StopRequestException(490, "download canceled");
            }
        }
    }

    /**
     * Refreshes the cached network and returns quietly when it is connected and allowed. When it
     * is down, it zeroes the stored speed, waits 3 s and then 2 s more while checking again, and
     * throws 195 if the network is still missing. Type 1 is Wi-Fi, so a task with downloadType 1
     * throws 196 whenever the active network is of another type, whether on the first check or
     * after the network comes back.
     */
    private void checkNetworkAvailable() throws StopRequestException {
        NetworkInfo networkInfo = NetworkMonitor.getInstance().getNetworkInfo();
        this.networkInfo = networkInfo;
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            log("network disconnected");
            // The sample-rate column holds the transfer speed (saveProgress writes it), so it is
            // cleared while the network is gone.
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setSampleRate(0);
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
            // Waits on this task's own monitor, so a notify on it can end the pause early; an
            // interrupt is only printed and the check goes on.
            synchronized(this) {
                try {
                    wait(3000L);
                    log("wait 3 seconds");
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            // Later checks ask the download manager for the active network instead of
            // NetworkMonitor, and they do not update the cached networkInfo.
            NetworkInfo currentNetworkInfo = this.downloadManager.getActiveNetworkInfo();
            if (currentNetworkInfo == null || !currentNetworkInfo.isConnectedOrConnecting()) {
                log("network still disconnected");
                synchronized(this) {
                    try {
                        wait(2000L);
                        log("wait 2 seconds");
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
                NetworkInfo nowNetworkInfo = this.downloadManager.getActiveNetworkInfo();
                if (nowNetworkInfo == null || !nowNetworkInfo.isConnectedOrConnecting()) {
                    log("network still disconnected,wait for network");
                    throw new StopRequestException(195, "waiting_for_network");
                } else if (1 != nowNetworkInfo.getType() && info.downloadType == 1) {
                    log("network resume,but the download must continue on wifi");
                    throw new StopRequestException(196, "queued_for_wifi");
                }
            } else if (1 != currentNetworkInfo.getType() && info.downloadType == 1) {
                log("network resume,but the download must continue on wifi");
                throw new StopRequestException(196, "queued_for_wifi");
            }
        } else if (1 != networkInfo.getType() && info.downloadType == 1) {
            log("the download must continue on wifi");
            throw new StopRequestException(196, "queued_for_wifi");
        }
    }

    /**
     * Reports the task once when DownloadState flagged a URL fallback and a source URL exists;
     * clearing the flag keeps later attempts from reporting again until a new fallback sets it.
     */
    private void finishPendingCheck() {
        if (pendingUrlCheck && !TextUtils.isEmpty(info.sourceUrl)) {
            pendingUrlCheck = false;
            DownloadLogReporter.reportDownloadById(info.taskId);
        }
    }

    private String findStoredUrl() {
        LazyList<DeviceRecord> records = DownloadReportStore.getInstance().queryByName("i"
                                                                             + info.taskId + "v126");
        if (records != null && !records.isEmpty()) {
            Iterator<DeviceRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                DeviceRecord deviceRecord = iterator.next();
                if (deviceRecord != null && !TextUtils.isEmpty(deviceRecord.getMode())) {
                    return deviceRecord.getMode();
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Only patch tasks go on to installation once the body is stored and validated.
     */
    private void runPostDownloadHook() {
        DownloadTask3 task = info;
        if (!task.isPatch) {
            return;
        }
        ApkInstaller.installDownloadedApk(context, task);
    }

    private void noOpHook(DownloadTask3 taskInfo) {

    }

    private void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        deleteRecursively(childFile);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Posts the finished status 200 with an empty message, then runs the post-download hook;
     * callers reach it only after validateApk passed.
     */
    private void markCompleted() {
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        metadata.setDensity(200);
                        metadata.setArtist("");
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
        log("Download " + info.taskId + " finished ");
        runPostDownloadHook();
    }

    /**
     * Makes the request for one attempt. reset clears per-request fields and setupDestinationFile
     * decides between resuming and starting fresh; if the file already holds totalBytes, no
     * request is sent. The loop tries at most maxRedirects requests: with the default of 5, five
     * redirects in a row end in 497. Redirects are followed by hand so each hop is counted, logged
     * and kept in redirectUrl, and every exit from the loop body disconnects that connection
     * through the finally block.
     */
    private void executeDownload(DownloadState state) throws StopRequestException {
        if (state == null) {
            return;
        }
        state.reset();
        setupDestinationFile(state);
        if (state.currentBytes == state.totalBytes) {
            log("Skipping initiating request for download " + info.taskId + "; already completed");
            return;
        }
        log("Original url:" + this.state.originalUrl);
        while (state.redirectCount++ < state.maxRedirects) {
            log("redirectionCount:" + (state.redirectCount - 1));
            long requestTime = System.currentTimeMillis();
            log("request begin at " + requestTime);
            HttpURLConnection con = null;
            try {
                checkNetworkAvailable();
                // The encoded URL is stored back into state.url, so a relative Location from the
                // next response resolves against it.
                con = (HttpURLConnection) (state.url = encodeUrl(state.url)).openConnection();
                con.setInstanceFollowRedirects(false);
                con.setConnectTimeout(TIMEOUT_MS);
                con.setReadTimeout(TIMEOUT_MS);
                log("Actual URL:" + state.url.toString());
                applyRequestHeaders(state, con);
                int responseCode = con.getResponseCode();
                long responseTime = System.currentTimeMillis();
                log("response at " + responseTime + ",the request cost "
                    + (responseTime - requestTime) + " milliseconds, responseCode:" + responseCode);
                // The address lookup is only for the log, but a failed lookup is an IOException
                // and fails the attempt with 495.
                log("ip:" + InetAddress.getByName(state.url.getHost()).getHostAddress());
                // A full 200 answer to a ranged request means the server ignored the Range. An
                // HTML body is treated as the network not being usable yet (195); otherwise the
                // partial file is deleted and 489 makes the next attempt start from zero rather
                // than append a full body to old bytes.
                if (responseCode == 200) {
                    if (state.isContinuing) {
                        String normalizeMimeType = DownloadUtils.normalizeMimeType(con.getContentType());
                        if ("text/html".equals(normalizeMimeType)) {
                            throw new StopRequestException(195, "waiting_for_network");
                        }
                        if (!TextUtils.isEmpty(info.fileName)) {
                            File file = new File(info.fileName);
                            if (file.exists() && !file.delete()) {
                                throw new StopRequestException(492, "The file can not be deleted!");
                            }
                        }
                        throw new StopRequestException(489, "Expected partial, but received OK");
                    }
                    // Only a fresh download reads headers and picks the file name here; a 206
                    // resume keeps the file and headers already stored.
                    prepareFile(state, con);
                    transferData(state, con, 200);
                    return;
                } else if (responseCode == 206) {
                    if (!state.isContinuing) {
                        if (!TextUtils.isEmpty(info.fileName)) {
                            File file2 = new File(info.fileName);
                            if (file2.exists() && !file2.delete()) {
                                throw new StopRequestException(492, "The file can not be deleted!");
                            }
                        }
                        throw new StopRequestException(489, "Expected OK, but received partial");
                    }
                    transferData(state, con, 206);
                    return;
                } else {
                    switch (responseCode) {
                        case 301:
                        case 302:
                        case 303:
                        case HTTP_TEMP_REDIRECT:
                            // The Location header is resolved against the current URL, so relative
                            // targets work; a bad target fails with 400, and continue goes back to
                            // the loop head, which counts the hop.
                            String header = con.getHeaderField("Location");
                            log("redirect:" + header);
                            try {
                                state.redirectUrl = (state.url = new URL(state.url, header)).toString();
                            } catch (MalformedURLException e) {
                                throw new StopRequestException(400, e);
                            }
                            continue;
                        case 404:
                            throw new StopRequestException(404, "The server has not found anything matching the requested URI");
                        // 412 means the If-Match or If-Unmodified-Since check failed, so the
                        // stored bytes belong to another version of the file; it is deleted before
                        // handleStatusError schedules a restart.
                        case 412:
                            if (!TextUtils.isEmpty(info.fileName)) {
                                File file3 = new File(info.fileName);
                                if (file3.exists() && !file3.delete()) {
                                    throw new StopRequestException(492, "The file can not be deleted");
                                }
                            }
                            throw new StopRequestException(412, "The precondition given in one or more of the request header fields evaluated to false when it was tested on the server");
                        case RANGE_NOT_SATISFIABLE:
                            if (!TextUtils.isEmpty(info.fileName)) {
                                File file4 = new File(info.fileName);
                                if (file4.exists() && !file4.delete()) {
                                    throw new StopRequestException(492, "The file can not be deleted!");
                                }
                            }
                            throw new StopRequestException(489, "Requested range not satisfiable");
                        case 500:
                            throw new StopRequestException(500, con.getResponseMessage());
                        case 503:
                            throw new StopRequestException(503, con.getResponseMessage());
                        default:
                            throw new StopRequestException(responseCode, "Unhandled HTTP response: " + responseCode);
                    }
                }
            } catch (IOException e) {
                log("executeDownload " + Log.getStackTraceString(e));
                throw new StopRequestException(495, e);
            } finally {
                final HttpURLConnection connectionToClose = con;
                CLEANUP_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = connectionToClose;
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                });
            }
        }
        // Reached only when every allowed request was a redirect.
        log("Too many redirects");
        throw new StopRequestException(497, "Too many redirects");
    }

    private App toApp(InstalledApp installedApp) {
        return null;
    }

    /**
     * Percent-encodes each character that DeviceInfoUtils.isChineseChar accepts as its UTF-8
     * bytes, one "%XX" per byte, and keeps every other character as it is; if building the new URL
     * fails for any reason, the original URL is returned unchanged.
     */
    private URL encodeUrl(URL source) {
        try {
            String url = source.toString();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                if (DeviceInfoUtils.isChineseChar(c)) {
                    sb.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
                } else {
                    sb.append(c);
                }
            }
            return new URL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    private String getResourceString(int resId) {
        return context.getString(resId);
    }

    /**
     * Runs at end of stream. It first posts the byte count, and when the server sent no length
     * (-1) it also stores that count as the expected size. With a known length that differs, for
     * example Content-Length 1000 with 800 bytes received and an ETag present, it throws 495 so a
     * later attempt resumes; without a validator the file is deleted and 489 restarts from zero.
     */
    private void verifyContentLength(DownloadState state) throws StopRequestException {
        if (state == null) {
            return;
        }
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        // intValue keeps only the low 32 bits of the byte count, the same way
                        // every other size column in this class is written.
                        int currentBytes = Long.valueOf(state.currentBytes).intValue();
                        metadata.setChannels(currentBytes);
                        if (state.contentLength == -1L) {
                            metadata.setFrameCount(currentBytes);
                        }
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
        boolean mismatch = state.contentLength != -1L && state.currentBytes != state.contentLength;
        if (mismatch) {
            log("the download finish,but the length don't match");
            log("Not match detail: state.mCurrentBytes is " + state.currentBytes + ", state.mContentLength is " + state.contentLength + ", state.mTotalBytes is " + state.totalBytes);
            if (!cannotResume(state)) {
                throw new StopRequestException(495, "closed socket before end of file");
            }
            if (!TextUtils.isEmpty(info.fileName)) {
                File file = new File(info.fileName);
                if (file.exists() && !file.delete()) {
                    throw new StopRequestException(492, "The file can not be deleted!");
                }
            }
            throw new StopRequestException(489, "mismatched content length; unable to resume");
        }
        log("download complete");
    }

    /**
     * Maps a final status to a stored status and a retry decision; true makes run call
     * attemptDownload again. A pause (193) saves the redirect and backup URLs so a later resume
     * can reuse them, and returns without reporting. Most cases replace the status with 192, 194,
     * 197 or 490 before reporting. Status 490, whether given or reached through 403, 404, 495,
     * 500, 503 or 701, deletes the database row, drops the task, marks the state canceled so run
     * deletes the file, and reports nothing.
     */
    private boolean handleStatusError(int finalStatus, Throwable e) {
        if (finalStatus == 193) {
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (!TextUtils.isEmpty(state.redirectUrl) && downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setTag(state.redirectUrl);
                            if (!TextUtils.isEmpty(state.backupUrl)) {
                                metadata.setCopyright(state.backupUrl);
                            }
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
            return false;
        }
        String message = null;
        boolean canRetry;
        switch (finalStatus) {
            // 198 goes with the insufficient-space messages and is stored as 194 with no retry.
            case 198:
                showMessage(R.string.show_insufficient_space_error);
                message = getResourceString(R.string.item_space_error);
                noOpCleanup();
                canRetry = false;
                finalStatus = 194;
                break;
            case 400:
                message = "";
                canRetry = false;
                finalStatus = 194;
                break;
            // 412 was already handled by deleting the file in executeDownload, so this clears the
            // stored progress, counts a restart and retries.
            case 412:
                showMessage(R.string.show_precondition_failed);
                this.restartCount++;
                clearProgress();
                noOpCleanup();
                canRetry = true;
                finalStatus = 192;
                break;
            case 492:
                showMessage(R.string.show_status_file_error);
                message = getResourceString(R.string.item_file_error);
                noOpCleanup();
                canRetry = false;
                finalStatus = 194;
                break;
            // 195 (no network) ends the run with 194 and the network error message instead of
            // being retried here.
            case 195:
                message = getResourceString(R.string.item_net_error);
                canRetry = false;
                finalStatus = 194;
                break;
            // 196 keeps its own status so the stored row shows the task is waiting for Wi-Fi.
            case 196:
                message = getResourceString(R.string.item_queued_for_wifi);
                canRetry = false;
                break;
            // When computeStatus gives 1, the next attempt switches to the mirror URL. Otherwise
            // the decision follows the URL flags: if the backup URL was never tried, or the retry
            // that set primaryUrlRetried already ran, the task is canceled through 490; else one
            // more attempt is made. For example, a first attempt on the source URL sets
            // backupUrlTried, its 404 retries, the second attempt sets primaryUrlRetried, and a
            // second 404 cancels.
            case 403:
            case 404:
                if (computeStatus(info.taskId) == 1) {
                    this.useMirrorUrl = true;
                    clearProgress();
                    canRetry = true;
                    finalStatus = 192;
                } else if (!this.backupUrlTried || this.primaryUrlRetried) {
                    showMessage(R.string.show_status_not_found);
                    canRetry = false;
                    finalStatus = 490;
                } else {
                    canRetry = true;
                    finalStatus = 192;
                }
                noOpCleanup();
                break;
            // 489 keeps its code; reportFinalStatus does not write that code, so the row keeps its
            // current status while the cleared progress and the counted restart lead to a fresh
            // attempt.
            case 489:
                showMessage(R.string.show_can_not_resume);
                this.restartCount++;
                message = "";
                clearProgress();
                noOpCleanup();
                canRetry = true;
                break;
            case 490:
                return false;
            // A failed check that leaves the file deletable restarts the download; if the file
            // cannot be removed, the task ends with a file error instead.
            case 704: {
                File file = new File(info.fileName);
                if (file.exists() && !file.delete()) {
                    showMessage(R.string.show_status_file_error);
                    message = getResourceString(R.string.item_file_error);
                    canRetry = false;
                    finalStatus = 194;
                } else {
                    this.restartCount++;
                    showMessage(R.string.show_first_md5_error);
                    canRetry = true;
                }
                break;
            }
            case 705:
                message = "";
                finalStatus = 194;
                canRetry = false;
                break;
            case 497:
                showMessage(R.string.show_status_too_many_redirects);
                message = getResourceString(R.string.item_redirect_error);
                noOpCleanup();
                canRetry = false;
                finalStatus = 194;
                break;
            case 498:
                showMessage(R.string.show_status_file_deleted);
                this.restartCount++;
                canRetry = true;
                break;
            case 499:
                showMessage(R.string.show_status_too_many_retires);
                message = "";
                noOpCleanup();
                canRetry = false;
                finalStatus = 194;
                break;
            // 700 comes from validateApk when the archive cannot be parsed on the first try; the
            // file is deleted and progress cleared so the next attempt downloads it again, and a
            // second failure arrives as 701, which cancels.
            case 700: {
                File file = new File(info.fileName);
                if (file.exists() && !file.delete()) {
                    showMessage(R.string.show_status_file_error);
                    message = getResourceString(R.string.item_file_error);
                    canRetry = false;
                    finalStatus = 194;
                } else {
                    this.restartCount++;
                    showMessage(R.string.show_first_md5_error);
                    canRetry = true;
                }
                clearProgress();
                noOpCleanup();
                break;
            }
            case 701:
                showMessage(R.string.show_second_md5_error);
                noOpCleanup();
                canRetry = false;
                finalStatus = 490;
                break;
            // Network and server errors first check the stored status: a task canceled (490) or
            // paused (193) while the request failed is not retried. Otherwise speed and message
            // are cleared and the attempt is retried; from the third failure in a row the status
            // becomes 197 with the retry message. The first two keep 495, 500 or 503, which
            // reportFinalStatus does not write, so the row changes only on the third.
            case 495:
            case 500:
            case 503: {
                DownloadManager dbManager = DB_MANAGER;
                DownloadsDao downloadsDao = dbManager.getDownloadsDao();
                int currentStatus = DownloadTask3.getStatusById(this.info.taskId);
                if (currentStatus == 490) {
                    canRetry = false;
                    finalStatus = 490;
                    break;
                }
                if (currentStatus == 193) {
                    if (!TextUtils.isEmpty(state.redirectUrl) && downloadsDao != null) {
                        dbManager.postTask(new Runnable() {
                            @Override
                            public void run() {
                                MediaMetadata metadata = downloadsDao.load(info.taskId);
                                if (metadata != null) {
                                    metadata.setTag(state.redirectUrl);
                                    if (!TextUtils.isEmpty(state.backupUrl)) {
                                        metadata.setCopyright(state.backupUrl);
                                    }
                                    metadata.setSchemaVersion(1);
                                    DB_MANAGER.handleResponse(metadata);
                                }
                            }
                        });
                    }
                    return false;
                }
                if (downloadsDao != null) {
                    dbManager.postTask(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadata metadata = downloadsDao.load(info.taskId);
                            if (metadata != null) {
                                metadata.setSampleRate(0);
                                metadata.setArtist(null);
                                metadata.setSchemaVersion(1);
                                DB_MANAGER.handleResponse(metadata);
                            }
                        }
                    });
                }
                if (++this.failedCount > 2) {
                    message = getResourceString(R.string.item_retry);
                    finalStatus = 197;
                }
                canRetry = true;
                break;
            }
            // Every other code, including 491 from unexpected throwables and 702 or 703, ends the
            // task as 194 with an empty message.
            default:
                message = "";
                canRetry = false;
                finalStatus = 194;
                break;
        }
        if (finalStatus == 490) {
            synchronized(this.downloadManager) {
                DB_MANAGER.deleteDownload(this.info.taskId);
                this.downloadManager.removeTask(this.info);
                this.state.canceled = true;
                InstalledAppManager.getInstanceWithContext(this.context).getHandler().obtainMessage(InstalledAppManager.MSG_NEW_DOWNLOAD).sendToTarget();
                return false;
            }
        }
        reportFinalStatus(finalStatus, message, false);
        return canRetry;
    }

    /**
     * Writes a final status to the row. Only 193, 194, 196, 197 and 200 go into the status column,
     * and 193 also keeps the redirect and backup URLs. 700 and 701 only reset the byte count; any
     * other code leaves the row as it is. When the row is written, the message is set (null clears
     * it), speed is zeroed and, if patched, the rotation column is set to 1.
     */
    private void reportFinalStatus(int finalStatus, String message, boolean patched) {
        log("finalStatus:" + finalStatus + ",signature:" + patched);
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        if (finalStatus == 197
                            || finalStatus == 193
                            || finalStatus == 196
                            || finalStatus == 194
                            || finalStatus == 200) {
                            metadata.setDensity(finalStatus);
                            if (finalStatus == 193
                                && !TextUtils.isEmpty(state.redirectUrl)) {
                                metadata.setTag(state.redirectUrl);
                                if (!TextUtils.isEmpty(state.backupUrl)) {
                                    metadata.setCopyright(state.backupUrl);
                                }
                            }
                        } else {
                            if (finalStatus != 700
                                && finalStatus != 701) {
                                metadata = null;
                            } else {
                                metadata.setChannels(0);
                            }
                        }
                        if (metadata != null) {
                            if (message != null) {
                                metadata.setArtist(message);
                            } else {
                                metadata.setArtist(null);
                            }
                            if (patched) {
                                metadata.setRotation(1);
                            }
                            metadata.setSampleRate(0);
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the archive's package name with the task's. On a mismatch, info.flags is
     * incremented inside the posted task and stored in the limit column, and 705 ends the download
     * with no retry; DownloadState reads flags greater than 0 to pick the source URL when nothing
     * was downloaded. On a match, a non-zero limit column is reset to 0.
     */
    private void verifyPackageName(PackageInfo packageInfo, boolean requireSame) throws Exception {
        if (packageInfo == null) return;
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (!info.packageName.equals(packageInfo.packageName)) {
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setLimit(++info.flags);
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
            throw new StopRequestException(705, "hijack time:" + info.flags);
        }

        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null && BaseActivityHelper.unboxInt(metadata.getLimit()).intValue() > 0) {
                        metadata.setLimit(0);
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
    }

    private void updateSpeedAndProgress(DownloadState state) {
        if (state == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - state.lastTime;
        if (timeDelta > 500L) {
            long bytesDelta = state.currentBytes - state.lastBytes;
            state.speed = ((state.speed * 3L) + (bytesDelta * 1000L / timeDelta)) / 4L;
            state.lastTime = currentTime;
            state.lastBytes = state.currentBytes;
        }
        if ((state.currentBytes - state.lastReportedBytes) > 20480L && (currentTime - state.lastReportTime) > 50L) {
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setChannels(Long.valueOf(state.currentBytes).intValue());
                            metadata.setSampleRate(Long.valueOf(state.speed).intValue());
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
            state.lastReportedBytes = state.currentBytes;
            state.lastReportTime = currentTime;
        }
    }

    /**
     * Returns true when any signature recorded for the installed app found by checksum is missing
     * from the downloaded archive, which validateApk treats as 703. For example, installed {A, B}
     * against archive {A} gives true; with no installed app it returns false. The archive's
     * signatures are read again for each recorded signature.
     */
    private boolean verifySignatures(String filename) throws IOException {
        InstalledApp app = InstalledAppManager.getInstanceWithContext(context).getInstalledApp(info.checksum);
        if (app != null) {
            for (String appSignature : app.signatures) {
                if (!SignatureUtils.getApkSignatures(new File(filename)).contains(appSignature)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The log directory is resolved once per run, before the first log() call; an exception is
     * only printed.
     */
    private void initLogFile() {
        try {
            logDir = DownloadUtils.getDatedCacheDirectory(LOG_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasInstalledApp() {
        return !TextUtils.isEmpty(info.packageName) && InstalledAppManager.getInstanceWithContext(context).getInstalledApp(info.packageName) != null;
    }

    private boolean hasNoCategory() {
        try {
            return TextUtils.isEmpty(info.category) || Integer.parseInt(info.category) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends one entry to packageName_appName.txt in logDir: task id, message, network type when
     * known, then a separator line; CRLF line ends are used. With debugging enabled, the entry
     * also goes to Logcat.
     */
    private void log(String message) {
        NetworkInfo networkInfo1 = networkInfo;
        String networkType;
        if (networkInfo1 == null) {
            networkType = null;
        } else if (1 == networkInfo1.getType()) {
            networkType = "TYPE_WIFI";
        } else {
            networkType = "TYPE_OTHER";
        }
        String fileName = new StringBuilder(info.packageName).append(SEPARATOR).append(info.appName).append(LOG_EXTENSION).toString();
        StringBuilder logText = new StringBuilder();
        logText.append(info.taskId).append("\r\n");
        logText.append(message).append("\r\n");
        if (!TextUtils.isEmpty(networkType)) {
            logText.append(networkType).append("\r\n");
        }
        logText.append("-------------------------------------------------------");
        String finalLogText = logText.toString();
        Logger.writeLog(TAG, finalLogText, logDir, fileName);
        if (DebugFlags.DEBUG) {
            Logger.debug(TAG, finalLogText);
        }
    }

    /**
     * Runs only for a fresh 200 response: headers decide content length and validator,
     * DownloadUtils picks the target path from them, the row is updated, and the network is
     * checked again before any byte is written.
     */
    private void prepareFile(DownloadState state, HttpURLConnection connection) throws StopRequestException {
        if (state == null)
            return;
        readResponseHeaders(state, connection);
        state.filename = DownloadUtils.resolveDownloadPath(info, state, storageChecker);
        log("Filename:" + state.filename);
        updateDbFromState(state);
        checkNetworkAvailable();
    }

    /**
     * Reads at most one buffer, 4096 bytes from the transfer loops. The "unexpected end of stream"
     * message is treated as a normal end, so verifyContentLength decides whether the body is
     * complete. Any other read error saves the byte count, then throws 495 when the download can
     * resume or deletes the file and throws 489 when it cannot.
     */
    private int readChunk(DownloadState state, byte[] buffer, InputStream in) throws StopRequestException {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            log("readFromResponse exception occur " + "\r\n" + Log.getStackTraceString(e));
            if ("unexpected end of stream".equals(e.getMessage())) return -1;
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setChannels(Long.valueOf(state.currentBytes).intValue());
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
            if (!cannotResume(state)) {
                throw new StopRequestException(495, "Failed reading response: " + e, e);
            }
            if (!TextUtils.isEmpty(info.fileName)) {
                File file = new File(info.fileName);
                if (file.exists() && !file.delete()) {
                    throw new StopRequestException(492, "The file can not be deleted!");
                }
            }
            throw new StopRequestException(489, "Failed reading response: " + e + "; unable to resume", e);
        }
    }

    /**
     * The value 1 sends both the 403/404 handling and the patch-state constructor to the mirror
     * file path.
     */
    public static int computeStatus(long taskId) {
        return DownloadTask3.getErrorCodeById(taskId);
    }

    /**
     * Copies response headers into the state, logging each value. A missing content type is filled
     * from the response, and HTML means 195. ETag is preferred, with Last-Modified as fallback;
     * that fallback later makes applyRequestHeaders send If-Unmodified-Since. Content-Length is
     * ignored whenever Transfer-Encoding is present. The resulting size is copied into both state
     * and info, and an unknown size is accepted only for a chunked body; otherwise the file is
     * deleted and 489 is thrown.
     */
    private void readResponseHeaders(DownloadState state, HttpURLConnection connection) throws StopRequestException {
        if (state == null || connection == null) {
            return;
        }
        log("readResponseHeaders");
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            for (String value : entry.getValue()) {
                log(entry.getKey() + ":" + value);
            }
        }
        state.contentDisposition = connection.getHeaderField("Content-Disposition");
        state.contentLocation = connection.getHeaderField("Content-Location");
        if (state.contentType == null) {
            state.contentType = DownloadUtils.normalizeMimeType(connection.getContentType());
            if ("text/html".equals(state.contentType)) {
                throw new StopRequestException(195, "waiting_for_network");
            }
        }
        state.eTag = connection.getHeaderField("ETag");
        if (TextUtils.isEmpty(state.eTag)) {
            state.eTag = connection.getHeaderField("Last-Modified");
        }
        Logger.debug("dada", "ETag:" + state.eTag);
        String transferEncoding = connection.getHeaderField("Transfer-Encoding");
        if (transferEncoding == null) {
            state.contentLength = DownloadUtils.getHeaderAsLong(connection, "Content-Length", -1L);
            log("Header get mContentLength is " + state.contentLength);
        } else {
            Log.i(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            state.contentLength = -1L;
            log("Ignoring Content-Length since Transfer-Encoding is also defined");
        }
        long totalBytes = state.contentLength;
        state.totalBytes = totalBytes;
        info.totalBytes = totalBytes;
        if (totalBytes == -1L
            && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            if (!TextUtils.isEmpty(info.fileName)) {
                File file = new File(info.fileName);
                if (file.exists() && !file.delete()) {
                    throw new StopRequestException(492, "The file can not be deleted!");
                }
            }
            throw new StopRequestException(489, "can't know size of download, giving up");
        }
    }

    private void noOpHook2(DownloadTask3 taskInfo) {

    }

    /**
     * Clears the height column, which the patch-state constructor sets to 1, before a restart from
     * zero.
     */
    private void clearProgress() {
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        metadata.setHeight(0);
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
    }

    /**
     * One attempt; returning true asks run for another. It enforces the restart limit, sleeps for
     * the backoff of failedCount on the task monitor (a notify on info cuts it short), builds a
     * new DownloadState, and skips everything if the task is already paused or canceled. The main
     * path is executeDownload, validateApk and markCompleted. A StopRequestException goes to
     * handleStatusError with its status; any other throwable, including errors, goes there as 491.
     */
    @SuppressLint("NewApi")
    private boolean attemptDownload() {
        try {
            if (restartCount > MAX_DELETE_COUNT) {
                throw new StopRequestException(702, "This download couldn't be completed because there were too many dels");
            } else {
                if (failedCount > 0) {
                    log("numFailed:" + failedCount);
                    long sleepTime;
                    if (failedCount < BACKOFF_STEP_LIMIT) {
                        sleepTime = (1 << failedCount) * 1000;
                    } else if (failedCount <= BACKOFF_CAP_INDEX) {
                        sleepTime = 8 * 1000L;
                    } else if (failedCount <= MAX_RETRY_COUNT) {
                        sleepTime = 1 * 60 * 1000L;
                    } else {
                        log("This download couldn't be completed because there were too many retries");
                        throw new StopRequestException(499, "This download couldn't be completed because there were too many retries");
                    }
                    // An interrupt during the backoff is only printed, so the attempt starts early
                    // instead of stopping.
                    synchronized(info) {
                        try {
                            log("wait interval:" + sleepTime);
                            info.wait(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The constructor can throw 400 for a bad URL; this.state then keeps the previous
                // attempt's value, or null on the first attempt, which the catch block logs.
                state = new DownloadState(context, info, useMirrorUrl, this);
                if (!DownloadTask3.isPausedOrCanceled(info.taskId)) {
                    // An existing install is looked up by checksum only when the package name is
                    // set and lacks the history suffix and a checksum exists; the result decides
                    // between the update and new-download log lines and the patch path.
                    InstalledApp installedApp = !TextUtils.isEmpty(info.packageName) && !info.packageName.endsWith(HISTORY_SUFFIX) && !TextUtils.isEmpty(info.checksum) ? InstalledAppManager.getInstanceWithContext(this.context).getInstalledApp(info.checksum): null;
                    boolean result = installedApp != null;
                    log(result ? "update download" : "new download");
                    finishPendingCheck();
                    noOpHook(info);
                    DownloadLogReporter.reportDownloadAsync(1, info.taskId);
                    // The patch state is used only for an update that is not on the mirror and has
                    // priority 0, and only when an App could be built from the installed record.
                    if (result && !useMirrorUrl && info.priority == 0L) {
                        App app = toApp(installedApp);
                        if (app != null) {
                            state = new DownloadState(context, info, app);
                        }
                    }
                    Logger.debug(TAG, "Download " + info.taskId + " starting");
                    executeDownload(state);
                    // Validation runs after the whole body is written, so a failed check (700,
                    // 701, 703, 705) goes through handleStatusError like a transfer error.
                    validateApk();
                    markCompleted();
                    return false;
                } else {
                    log("Download " + info.taskId + " already finished; skipping");
                    return false;
                }
            }
        } catch (StopRequestException e) {
            int finalStatus = e.getFinalStatus();
            if (e.getCause() instanceof MalformedURLException) {
                log("Wrong url!\r\n  URL:" + info.packageName);
            }
            if (this.state == null) {
                log("State initialize failed!");
                log("URL:" + info.packageName);
                log("FROM:" + info.versionCode);
            } else {
                log("FROM:" + state.from);
            }
            log("runInternal StopRequestException:" + "\r\n  finalstatus:" + finalStatus + "\r\n" + Log.getStackTraceString(e));
            if (handleStatusError(finalStatus, e)) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            String errorMessage = t.getMessage();
            String errorDetails = "Exception for id " + info.taskId + ": " + errorMessage;
            Log.w(TAG, errorDetails, t);
            log("runInternal Throwable:" + "\r\n" + " finalstatus:" + 491 + "\r\n" + Log.getStackTraceString(t));
            return handleStatusError(491, t);
        }
    }

    /**
     * Updates the smoothed speed and posts progress. Once more than 500 ms have passed, speed
     * becomes (3 × old + bytes per second since the last sample) / 4; for example old 100000 B/s
     * with 400000 bytes in 1000 ms gives (300000 + 400000) / 4 = 175000. The row is written only
     * after more than 20480 new bytes and more than 50 ms since the last write. With markActive,
     * status 192 also stores the speed and status 190 is raised to 192 with its message cleared.
     */
    private void saveProgress(DownloadState state, boolean markActive) {
        if (state == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - state.lastTime;
        if (timeDelta > 500L) {
            long bytesDelta = state.currentBytes - state.lastBytes;
            state.speed = ((state.speed * 3L) + (bytesDelta * 1000L / timeDelta)) / 4L;
            state.lastTime = currentTime;
            state.lastBytes = state.currentBytes;
        }
        if ((state.currentBytes - state.lastReportedBytes) > 20480L && (currentTime - state.lastReportTime) > 50L) {
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setChannels(Long.valueOf(state.currentBytes).intValue());
                            if (markActive) {
                                if (metadata.getDensity().intValue() == 192) {
                                    metadata.setSampleRate(Long.valueOf(state.speed).intValue());
                                    metadata.setSchemaVersion(1);
                                } else if (metadata.getDensity().intValue() == 190) {
                                    metadata.setDensity(192);
                                    metadata.setArtist(null);
                                    metadata.setSchemaVersion(1);
                                }
                            }
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
            state.lastReportedBytes = state.currentBytes;
            state.lastReportTime = currentTime;
        }
    }

    private void noOpCleanup() {

    }

    /**
     * Decides whether this attempt resumes. An existing empty file is deleted and counted as a
     * restart. A file for a task with a non-empty statusMessage is deleted and restarted. A file
     * with no stored validator in extInfo is deleted and 489 is thrown. Otherwise the state
     * resumes at the file length with the stored validator, and takes the stored total as
     * contentLength when known. A missing file or an empty filename leaves the state as the
     * constructor built it.
     */
    private void setupDestinationFile(DownloadState state) throws StopRequestException {
        if (state == null)
            return;
        if (!TextUtils.isEmpty(state.filename)) {
            if (DownloadConstants.FLAG_FOUR) {
                Log.i(TAG, "have run thread before for id: " + info.taskId + ", and state.mFilename: " + state.filename);
            }
            File targetFile = new File(state.filename);
            if (targetFile.exists()) {
                log("Target file " + state.filename + "exists, ready to resume");
                if (DownloadConstants.FLAG_FOUR) {
                    Log.i(TAG, "resuming download for id: " + info.taskId + ", and state.mFilename: " + state.filename);
                }
                long fileLength = targetFile.length();
                if (fileLength == 0L) {
                    log("The size of target file is 0");
                    if (DownloadConstants.FLAG_FIVE) {
                        Log.d(TAG, "setupDestinationFile() found fileLength=0, deleting " + state.filename);
                    }
                    if (!targetFile.delete()) {
                        throw new StopRequestException(492, "The file can not be deleted!");
                    }
                    this.restartCount++;
                    state.filename = null;
                    if (DownloadConstants.FLAG_FOUR) {
                        Log.i(TAG, "resuming download for id: " + info.taskId + ", BUT starting from scratch again: ");
                    }
                } else {
                    if (!TextUtils.isEmpty(info.statusMessage)) {
                        log("mFirstMD5 is set " + info.statusMessage);
                        if (!targetFile.delete()) {
                            throw new StopRequestException(492, "The file can not be deleted!");
                        }
                        state.filename = null;
                    } else {
                        if (TextUtils.isEmpty(info.extInfo)) {
                            log("ETag is null, unable to resume");
                            if (DownloadConstants.FLAG_FIVE) {
                                Log.d(TAG, "setupDestinationFile() unable to resume download, deleting " + state.filename);
                            }
                            if (!targetFile.delete()) {
                                throw new StopRequestException(492, "The file can not be deleted!");
                            }
                            throw new StopRequestException(489, "Trying to resume a download that can't be resumed");
                        }
                        if (DownloadConstants.FLAG_FOUR) {
                            Log.i(TAG, "resuming download for id: " + info.taskId + ", and starting with file of length: " + fileLength);
                        }
                        state.currentBytes = fileLength;
                        if (info.totalBytes != -1L) {
                            state.contentLength = info.totalBytes;
                        }
                        state.eTag = info.extInfo;
                        state.isContinuing = true;
                        if (DownloadConstants.FLAG_FOUR) {
                            Log.i(TAG, "resuming download for id: " + info.taskId + ", state.mCurrentBytes: " + state.currentBytes + ", and setting mContinuingDownload to true: ");
                        }
                    }
                }
            }
        }
    }

    /**
     * Streams the body through an OutputStream, used below Android 11. A pause or cancel stops it
     * before any write, and since a body is now arriving, failedCount is reset and the row is
     * marked 192. The first five chunks are written straight away to find write errors early;
     * after that, chunks collect in a buffer of 524388 bytes that is written once its fill passes
     * 520192 bytes, so one more 4096-byte chunk (at most 524288) always fits. Pause, cancel and
     * network are checked before each write.
     */
    private void transferToStream(DownloadState state, InputStream inStream, OutputStream outStream, int statusCode) throws StopRequestException {
        if (state == null || outStream == null) {
            return;
        }
        int currentStatus = DownloadTask3.getStatusById(info.taskId);
        checkPauseOrCancel(currentStatus);
        failedCount = 0;
        if (currentStatus != 192) {
            Logger.debug(TAG, "BE RUNNING");
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setDensity(192);
                            metadata.setArtist(null);
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
        }
        // Reads this.state, which is the same object as the parameter; a mismatch between file
        // length and counted bytes is only logged.
        long fileLength = new File(this.state.filename).length();
        log("The current file LENGTH is " + fileLength);
        if (fileLength != this.state.currentBytes) {
            log("Exception : Begin file size not match, rawLength is " + fileLength + ", mState.mCurrentBytes is " + this.state.currentBytes);
        }
        byte[] buffer = new byte[0x1000];
        byte[] dataBuffer = null;
        log("Total Bytes:" + info.totalBytes);
        try {
            // If this allocation fails, the failure is only logged and dataBuffer stays null.
            dataBuffer = new byte[524388];
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            log("StackOverflow error : " + info.taskId);
        }
        int bufferOffset = 0;
        boolean firstChunk = false;
        int chunkCount = 0;
        float lastProgress = 0f;
        long lastSavedBytes = 0L;
        FileDescriptor fileDescriptor = null;
        OutputStream activeStream = outStream;
        try {
            while (true) {
                int bytesRead = readChunk(state, buffer, inStream);
                if (bytesRead == -1) {
                    if (dataBuffer != null && bufferOffset > 0) {
                        writeToStream(state, dataBuffer, bufferOffset, activeStream);
                        bufferOffset = 0;
                    }
                    verifyContentLength(state);
                    break;
                }
                checkPauseOrCancel(info.status);
                checkNetworkAvailable();
                if (!firstChunk) {
                    log("Current Bytes:" + state.currentBytes);
                    log("the stream has got data");

                    firstChunk = true;
                }
                try {
                    // the first chunks are written directly, later ones are collected in the large buffer
                    if (chunkCount < 5) {
                        // Each write goes through writeToStream, which reserves space and throws
                        // 498 if the file was removed meanwhile.
                        writeToStream(state, buffer, bytesRead, activeStream);
                    } else {
                        if (bufferOffset > (dataBuffer.length - 100 - 4096)) {
                            writeToStream(state, dataBuffer, bufferOffset, activeStream);
                            bufferOffset = 0;
                        }
                        System.arraycopy(buffer, 0, dataBuffer, bufferOffset, bytesRead);
                        bufferOffset += bytesRead;
                    }
                } catch (StopRequestException stopRequest) {
                    Logger.logException(TAG, stopRequest);
                    File cacheDir = new File(context.getFilesDir(), "apk");
                    String apkPath = cacheDir.getAbsolutePath();
                    // a failed first write of a full response moves the download into the app's own files
                    if ((stopRequest.getFinalStatus() == 492)
                        && (statusCode == 200) && (chunkCount == 0)
                        && !(state.filename.contains(apkPath))) {
                        if ((!cacheDir.exists()) && (!cacheDir.mkdirs())) {
                            throw new StopRequestException(492,
                                                           "Unable to create inner downloads directory " + apkPath);
                        }
                        String newName = apkPath
                                         + File.separator
                                         + new File(state.filename)
                                             .getName();
                        File newFile = new File(newName);
                        if ((newFile.exists()) && (!newFile.delete())) {
                            throw new StopRequestException(492,
                                                           "The file can not be deleted!");
                        }
                        state.filename = newName;
                        // The new path is stored in the row so later attempts and resumes find the
                        // moved file.
                        recordFileName(newName);
                        log("New apk file name:" + newName);
                        try {
                            // The replacement stream and its descriptor are closed and synced by
                            // this method's finally block, because transferData only closes the
                            // stream it opened.
                            activeStream = new FileOutputStream(newName, true);
                            fileDescriptor = ((FileOutputStream) activeStream).getFD();
                        } catch (IOException e2) {
                            throw new StopRequestException(492,
                                                           e2);
                        }
                        if (chunkCount < 5) {
                            writeToStream(state, buffer, bytesRead, activeStream);
                        } else if (bufferOffset > 0) {
                            writeToStream(state, dataBuffer, bufferOffset, activeStream);
                            bufferOffset = 0;
                        }
                    } else {
                        throw stopRequest;
                    }
                }
                // Counts bytes as soon as they are written or buffered, so currentBytes can be
                // ahead of the file by the buffered amount until the next flush.
                state.currentBytes += bytesRead;
                chunkCount++;
                if (chunkCount % 200 == 0) {
                    log("Current Bytes:" + state.currentBytes);
                }
                long currentBytes = state.currentBytes;
                // Fraction of the expected size, e.g. 30 MB of 100 MB gives 0.3; with an unknown
                // size of -1 it is negative.
                float progress = currentBytes * 1.0f / state.totalBytes;

                // Progress is saved while no fraction has been recorded yet, while progress is at
                // most 1%, after 512 KiB (524288 bytes) more, or after 1% more. For a 100 MB file
                // past 1%, the 512 KiB rule comes first; saveProgress then throttles the database
                // writes further.
                if ((lastProgress >= -1.0E-6F && lastProgress <= 1.0E-6F) || (progress >= -1.0E-6F && progress <= 0.01F)
                    || (currentBytes - lastSavedBytes) >= 524288L || (progress - lastProgress) >= 0.01F) {
                    saveProgress(state, true);
                    lastSavedBytes = state.currentBytes;
                    lastProgress = progress;
                }
            }
        } finally {
            // When the loop ends early by exception, buffered bytes are written and progress saved
            // so the file length matches the recorded count for a later resume.
            if ((dataBuffer != null) && (state.currentBytes < state.totalBytes) && (bufferOffset > 0)) {
                try {
                    writeToStream(state, dataBuffer, bufferOffset, activeStream);
                    saveProgress(state, false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if ((activeStream != outStream) && (fileDescriptor != null)) {
                try {
                    activeStream.flush();
                    fileDescriptor.sync();
                    activeStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the response body and the target file for appending, then hands both to the copy loop.
     * On Android 11 (R) and later, a RandomAccessFile positioned at the end of the file is used;
     * on older releases, a FileOutputStream in append mode whose descriptor is synced. Failing to
     * get the body is 495, and failing to open the file is 492.
     */
    private void transferData(DownloadState state, HttpURLConnection connection, int responseCode) throws StopRequestException {
        if (state == null || connection == null) {
            return;
        }
        InputStream responseStream = null;
        OutputStream outputStream = null;
        RandomAccessFile fileWriter = null;
        FileDescriptor fileDescriptor = null;
        try {
            try {
                responseStream = connection.getInputStream();
            } catch (IOException e) {
                throw new StopRequestException(495, e);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    File file = new File(state.filename);
                    fileWriter = new RandomAccessFile(file, "rw");
                    if (file.exists()) {
                        fileWriter.seek(file.length());
                    }
                } catch (Exception e) {
                    throw new StopRequestException(492, e);
                }
                transferToFile(state, responseStream, fileWriter, responseCode);
            } else {
                FileOutputStream fileStream;
                try {
                    fileStream = new FileOutputStream(state.filename, true);
                    outputStream = fileStream;
                    fileDescriptor = fileStream.getFD();
                } catch (IOException e) {
                    throw new StopRequestException(492, e);
                }
                transferToStream(state, responseStream, fileStream, responseCode);
            }
        } finally {
            // The output is flushed and synced before it is closed so bytes counted as written are
            // on disk before a later attempt measures the file length to resume.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IoUtils.closeStreams(outputStream, fileWriter);
            // The response stream is closed on the cleanup thread, so a slow close does not hold
            // the download thread.
            final InputStream closeable = responseStream;
            CLEANUP_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (closeable != null) {
                        try {
                            closeable.close();
                            log("inputStream close");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same copy loop as transferToStream but writing through a RandomAccessFile; the same status
     * checks, five direct writes, large-buffer batching and progress rule apply.
     */
    private void transferToFile(DownloadState state, InputStream inStream, RandomAccessFile fileWriter, int finalStatus) throws StopRequestException {
        if (state == null || fileWriter == null) {
            return;
        }
        int currentStatus = DownloadTask3.getStatusById(info.taskId);
        checkPauseOrCancel(currentStatus);
        failedCount = 0;
        if (currentStatus != 192) {
            Logger.debug(TAG, "BE RUNNING");
            DownloadManager dbManager = DB_MANAGER;
            DownloadsDao downloadsDao = dbManager.getDownloadsDao();
            if (downloadsDao != null) {
                dbManager.postTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadata metadata = downloadsDao.load(info.taskId);
                        if (metadata != null) {
                            metadata.setDensity(192);
                            metadata.setArtist(null);
                            metadata.setSchemaVersion(1);
                            DB_MANAGER.handleResponse(metadata);
                        }
                    }
                });
            }
        }
        // As in the stream variant, the starting length is only compared with the counted bytes
        // and logged.
        String filePath = this.state.filename;
        File file = new File(filePath);
        long fileLength = file.length();
        log("The current file LENGTH is " + fileLength);
        if (fileLength != this.state.currentBytes) {
            log("Exception : Begin file size not match, rawLength is " + fileLength + ", mState.mCurrentBytes is " + this.state.currentBytes);
        }
        byte[] buffer = new byte[0x1000];
        byte[] dataBuffer;
        log("Total Bytes:" + info.totalBytes);
        try {
            dataBuffer = new byte[524388];
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            log("StackOverflow error : " + info.taskId);
            dataBuffer = null;
        }
        int bufferOffset = 0;
        int chunkCount = 0;
        boolean firstChunk = false;
        float lastProgress = 0f;
        long lastSavedBytes = 0L;
        RandomAccessFile writer = fileWriter;
        try {
            while (true) {
                int bytesRead = readChunk(state, buffer, inStream);
                if (bytesRead == -1) {
                    if (dataBuffer != null && bufferOffset > 0) {
                        writeToFile(state, dataBuffer, bufferOffset, writer);
                        bufferOffset = 0;
                    }
                    verifyContentLength(state);
                    break;
                }
                checkPauseOrCancel(info.status);
                checkNetworkAvailable();
                if (!firstChunk) {
                    log("Current Bytes:" + state.currentBytes);
                    log("the stream has got data");

                    firstChunk = true;
                }
                try {
                    if (chunkCount < 5) {
                        writeToFile(state, buffer, bytesRead, writer);
                    } else {
                        if (bufferOffset > (dataBuffer.length - 100 - 4096)) {
                            writeToFile(state, dataBuffer, bufferOffset, writer);
                            bufferOffset = 0;
                        }
                        System.arraycopy(buffer, 0, dataBuffer, bufferOffset, bytesRead);
                        bufferOffset += bytesRead;
                    }
                } catch (StopRequestException stopRequest) {
                    Logger.logException(TAG, stopRequest);
                    File cacheDir = new File(context.getFilesDir(), "apk");
                    String apkPath = cacheDir.getAbsolutePath();
                    // Only a 492 on the first chunk of a fresh 200 response outside the inner apk
                    // directory is handled here; anything else is rethrown to the caller.
                    if ((stopRequest.getFinalStatus() != 492)
                        || (finalStatus != 200) || (chunkCount != 0)
                        || state.filename.contains(apkPath)) {
                        throw stopRequest;
                    }
                    if ((!cacheDir.exists()) && (!cacheDir.mkdirs())) {
                        throw new StopRequestException(492,
                                                       "Unable to create inner downloads directory " + apkPath);
                    }
                    String newName = apkPath
                                     + File.separator
                                     + new File(state.filename)
                                         .getName();
                    File newFile = new File(newName);
                    if ((newFile.exists()) && (!newFile.delete())) {
                        throw new StopRequestException(492,
                                                       "The file can not be deleted!");
                    }
                    state.filename = newName;
                    recordFileName(newName);
                    log("New apk file name:" + newName);
                    try {
                        // The stale file at this path was deleted above, so writing starts at
                        // offset 0 of an empty file.
                        writer = new RandomAccessFile(newName, "rw");
                        writer.seek(0L);
                    } catch (IOException e3) {
                        throw new StopRequestException(492,
                                                       e3);
                    }
                    if (chunkCount < 5) {
                        writeToFile(state, buffer, bytesRead, writer);
                    } else if (bufferOffset > 0) {
                        writeToFile(state, dataBuffer, bufferOffset, writer);
                        bufferOffset = 0;
                    }
                }
                state.currentBytes += bytesRead;
                chunkCount++;
                if (chunkCount % 200 == 0) {
                    log("Current Bytes:" + state.currentBytes);
                }
                long currentBytes = state.currentBytes;
                float progress = currentBytes * 1.0f / state.totalBytes;

                if ((lastProgress >= -1.0E-6F && lastProgress <= 1.0E-6F) || (progress >= -1.0E-6F && progress <= 0.01F)
                    || (currentBytes - lastSavedBytes) >= 524288L || (progress - lastProgress) >= 0.01F) {
                    saveProgress(state, true);
                    lastSavedBytes = state.currentBytes;
                    lastProgress = progress;
                }
            }
        } finally {
            if ((dataBuffer != null) && (state.currentBytes < state.totalBytes) && (bufferOffset > 0)) {
                try {
                    writeToFile(state, dataBuffer, bufferOffset, writer);
                    saveProgress(state, false);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // Closes the writer in use; when it was replaced, the original is closed by
            // transferData.
            IoUtils.closeFile(writer);
        }
    }

    /**
     * Stores what the response headers decided: the file path, the validator and the content type
     * when known, and the expected size when it differs from the stored one. The message is
     * cleared. The size is read from this.state when the task runs.
     */
    private void updateDbFromState(DownloadState state) {
        if (state == null) {
            return;
        }
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        metadata.setUrl(state.filename);
                        String eTag = state.eTag;
                        if (eTag != null) {
                            metadata.setAuthor(eTag);
                        }
                        String contentType = state.contentType;
                        if (contentType != null) {
                            metadata.setPath(contentType);
                        }
                        int expectedSize = Long.valueOf(DownloadTask.this.state.totalBytes).intValue();
                        if (BaseActivityHelper.unboxInt(metadata.getFrameCount()).intValue() != expectedSize) {
                            metadata.setFrameCount(expectedSize);
                        }
                        metadata.setArtist(null);
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
    }

    /**
     * Stores the new file path after the download moved into the inner apk directory, so the row
     * and a later resume point at the right file.
     */
    private void recordFileName(@NonNull final String fileName) {
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        metadata.setUrl(fileName);
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
    }

    /**
     * A per-task agent in extraData wins over the default; applyRequestHeaders still keeps any
     * agent already on the connection.
     */
    private String getUserAgent() {
        String agent = info.extraData;
        return agent == null ? DownloadConstants.USER_AGENT : agent;
    }

    /**
     * Checks the finished file. When the package name is itself an http(s) URL, package name, app
     * name, version code and version name are read from the file into info and the row. Otherwise
     * the source (second byte of a packed versionCode, else versionCode) is compared with 1. For
     * other sources outside the patch paths, only the package name is checked. For source 1 or a
     * patch path, status 600 is stored first, then, when networkFlag allows this SDK level, the
     * archive must parse and its package name and signatures must match.
     */
    private void validateApk() throws Exception {
        log("validate the apk,the url is " + state.originalUrl);
        if (!info.packageName.startsWith("http://") && !info.packageName.startsWith("https://")) {
            byte[] fromBytes = IntPacker.toBytes(info.versionCode);
            // a packed value carries the marker 64 in its first byte and the source in its second
            if ((fromBytes[0] == 64 ? (int) fromBytes[1] : info.versionCode) != 1
                && !state.originalUrl.contains("http://app.example/patch/")
                && !state.originalUrl.contains("https://app.example/patch/")) {
                verifyPackageName(context.getPackageManager().getPackageArchiveInfo(state.filename, 256), false);
            } else {
                markAsFailed();
                // The archive checks run only when networkFlag is at most the device SDK level;
                // otherwise only status 600 is written before markCompleted.
                if (info.networkFlag <= Build.VERSION.SDK_INT) {
                    PackageInfo packageInfo = context.getPackageManager()
                                                   .getPackageArchiveInfo(state.filename, 256);
                    // An unparsable archive fails with 700 the first time, after retryTimes is
                    // incremented in the row, and with 701 on any later attempt; 700 deletes the
                    // file and retries, and 701 cancels the task.
                    if (packageInfo == null) {
                        if (info.retryTimes != 0) {
                            throw new StopRequestException(701, "validate error");
                        }
                        DownloadManager dbManager = DB_MANAGER;
                        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
                        if (downloadsDao != null) {
                            dbManager.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                                    if (metadata != null) {
                                        metadata.setDuration(++info.retryTimes);
                                        metadata.setSchemaVersion(1);
                                        DB_MANAGER.handleResponse(metadata);
                                    }
                                }
                            });
                        }
                        throw new StopRequestException(700, "validate error");
                    }
                    verifyPackageName(packageInfo, true);
                    log("validate signature");
                    // Signatures are compared only when the package is installed and the task
                    // carries a signature; a recorded signature missing from the archive fails
                    // with 703, which is not retried.
                    if (hasInstalledApp()
                        && !TextUtils.isEmpty(info.signature)
                        && verifySignatures(state.filename)) {
                        throw new StopRequestException(703, "signature error");
                    }
                    log("validate signature success");
                }
            }
        } else {
            AppInfo appInfo = DeviceInfoUtils.buildAppInfoFromApk(context, info.fileName);
            if (appInfo != null) {
                info.checksum = appInfo.getPackageName();
                info.versionName = appInfo.getAppName();
                info.channelId = appInfo.getCurVersionCode();
                info.signature = appInfo.getVersionName();
                DownloadManager dbManager = DB_MANAGER;
                DownloadsDao downloadsDao = dbManager.getDownloadsDao();
                if (downloadsDao != null) {
                    dbManager.postTask(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadata metadata = downloadsDao.load(info.taskId);
                            if (metadata != null) {
                                metadata.setGenre(info.checksum);
                                metadata.setAlbum(info.versionName);
                                metadata.setPriority(info.channelId);
                                metadata.setDescription(info.signature);
                                metadata.setSchemaVersion(1);
                                DB_MANAGER.handleResponse(metadata);
                            }
                        }
                    });
                }
                try {
                    Integer.parseInt(info.category);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes one block after reserving its size with the storage checker. If the file vanished,
     * the write stops with 498 and a restart, unless the task is already canceled (490). On an
     * IOException, the storage checker is asked about the parent directory and the write is tried
     * once more; a second failure becomes 492, which the transfer loop may answer by moving to the
     * inner apk directory.
     */
    private void writeToStream(DownloadState state, byte[] buffer, int length, OutputStream outStream) throws StopRequestException {
        if (state == null || outStream == null) {
            return;
        }
        long size = length;
        storageChecker.reserveInternalSpace(context, state.filename, size);
        if (!new File(state.filename).exists() && info.status != 490) {
            log("The file is deleted");
            throw new StopRequestException(498, "The file is deleted");
        }
        boolean switchedPath = false;
        while (true) {
            try {
                outStream.write(buffer, 0, length);
                return;
            } catch (IOException e) {
                if (switchedPath) {
                    throw new StopRequestException(492, "Failed to write data: " + e);
                }
                String parentPath = new File(state.filename).getParentFile().getAbsolutePath();
                storageChecker.getDownloadPath(context, parentPath, size);
                switchedPath = true;
            }
        }
    }

    /**
     * RandomAccessFile version of writeToStream with the same space reservation, deleted-file
     * check and single retry before 492.
     */
    private void writeToFile(DownloadState state, byte[] buffer, int length, RandomAccessFile outFile) throws StopRequestException {
        if (state == null || outFile == null) {
            return;
        }
        long size = length;
        storageChecker.reserveInternalSpace(context, state.filename, size);
        if (!new File(state.filename).exists() && info.status != 490) {
            log("The file is deleted");
            throw new StopRequestException(498, "The file is deleted");
        }
        boolean hasSwitchedPath = false;
        while (true) {
            try {
                outFile.write(buffer, 0, length);
                return;
            } catch (IOException e) {
                if (hasSwitchedPath) {
                    throw new StopRequestException(492, "Failed to write data: " + e);
                }
                String parentPath = new File(state.filename).getParentFile().getAbsolutePath();
                storageChecker.getDownloadPath(context, parentPath, size);
                hasSwitchedPath = true;
            }
        }
    }

    private void showMessage(int messageResId) {
        downloadManager.showToast(messageResId);
    }

    /**
     * Stores status 600 with an empty message; validateApk calls it before the archive checks, and
     * markCompleted later stores 200 when they pass.
     */
    public void markAsFailed() {
        DownloadManager dbManager = DB_MANAGER;
        DownloadsDao downloadsDao = dbManager.getDownloadsDao();
        if (downloadsDao != null) {
            dbManager.postTask(new Runnable() {
                @Override
                public void run() {
                    MediaMetadata metadata = downloadsDao.load(info.taskId);
                    if (metadata != null) {
                        metadata.setArtist("");
                        metadata.setDensity(600);
                        metadata.setSchemaVersion(1);
                        DB_MANAGER.handleResponse(metadata);
                    }
                }
            });
        }
    }

    /**
     * Thread entry point. It runs at foreground priority, skips a task already paused or canceled,
     * and reports 194 with the network error message when no network is connected at the start.
     * Otherwise it holds a partial wake lock while attempts repeat. The finally block releases the
     * lock, deletes the file of a canceled task or one whose isResumable flag is set, removes the
     * task's future keyed by package name, and notifies the notification handler with the task id
     * as the message code and arg1 = 1.
     */
    @Override
    @SuppressLint("NewApi")
    public void run() {
        initLogFile();
        log("************************BEGIN**************************");
        running = false;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        if (DownloadTask3.isPausedOrCanceled(info.taskId)) {
            log("Download " + info.taskId + " already finished; skipping");
            return;
        }
        NetworkInfo activeNetworkInfo = downloadManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = null;
            try {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                // An empty WorkSource is attached to the wake lock before it is acquired.
                wakeLock.setWorkSource(new WorkSource());
                wakeLock.acquire();
                boolean shouldRetry;
                do {
                    shouldRetry = this.attemptDownload();
                } while (shouldRetry);
            } finally {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                DownloadState currentState = state;
                // state.canceled is set by a 490 through checkPauseOrCancel or handleStatusError.
                if (currentState != null
                    && (currentState.canceled || info.isResumable)
                    && !TextUtils.isEmpty(currentState.filename)) {
                    File file = new File(state.filename);
                    if (file.exists() && !file.delete()) {
                        downloadManager.showToast(R.string.show_status_file_error);
                    }
                }
                if (info.packageName != null) {
                    downloadManager.getFutures().remove(info.packageName);
                }
                Handler handler = DownloadService.getNotifyHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage((int) info.taskId);
                    msg.arg1 = 1;
                    msg.sendToTarget();
                }
            }
            log("**************************END**************************");
        } else {
            reportFinalStatus(194, getResourceString(R.string.item_net_error), false);
        }
    }

    /**
     * Per-attempt view of one download: which URL to fetch, where the file lives, how many bytes
     * are on disk, what the response headers said, and the counters used for speed and throttled
     * progress writes. A new instance is built for each attempt; reset clears only the per-request
     * fields.
     */
    static class DownloadState {
        public URL url;
        public String originalUrl;
        public String redirectUrl;
        public String backupUrl;
        public String filename;
        public String eTag;
        public String contentDisposition;
        public String contentType;
        public String contentLocation;
        /**
         * -1 stands for an unknown size in both totalBytes and contentLength; an unknown size
         * leaves verifyContentLength's length check off.
         */
        public long totalBytes = -1;
        public long currentBytes = 0;
        public boolean isContinuing = false;
        public int redirectCount;
        public long lastReportedBytes = 0;
        public long lastReportTime = 0;
        /**
         * lastTime, lastBytes and speed feed the smoothed speed in saveProgress, and
         * lastReportedBytes and lastReportTime throttle its database writes.
         */
        public long lastTime;
        public long lastBytes;
        public long speed;
        public boolean canceled = false;
        public boolean useMirrorUrl;
        public String packageName;
        public int versionCode;
        /**
         * Source value of the chosen URL, set from the task's versionCode and set to 1 when the
         * main URL is used as fallback in primary mode; persistAppStatus stores it.
         */
        public int from = -1;
        public long contentLength = -1;
        /**
         * Requests allowed per attempt, redirects included; resolveMaxRedirects raises it to 15
         * for handled types.
         */
        public int maxRedirects = 5;

        /**
         * Picks the URL for the next attempt. A task with flags above 0 and nothing downloaded
         * uses sourceUrl. A task with a remark uses the remark and keeps sourceUrl as backup.
         * Otherwise originalUrl is the main URL, and the first attempt with a sourceUrl uses it
         * and sets backupUrlTried. Later attempts use sourceUrl again while one exists, else the
         * main URL, and set primaryUrlRetried. Any malformed URL left unhandled becomes 400.
         */
        public DownloadState(Context context, DownloadTask3 taskInfo, boolean useMirrorUrl, DownloadTask task)
            throws StopRequestException {
            contentType = DownloadUtils.normalizeMimeType(taskInfo.mimeType);
            filename = taskInfo.fileName;
            totalBytes = taskInfo.totalBytes;
            this.useMirrorUrl = useMirrorUrl;
            File file;
            if (!TextUtils.isEmpty(filename)) {
                file = new File(taskInfo.fileName);
            } else
                file = null;
            // Bytes already on disk count as the starting position, which setupDestinationFile
            // later confirms or discards.
            if (file != null && file.exists()) {
                currentBytes = file.length();
            } else {
                currentBytes = 0;
            }
            packageName = taskInfo.packageName;
            versionCode = taskInfo.versionCode;
            maxRedirects = resolveMaxRedirects(taskInfo);
            try {
                if ((taskInfo.flags > 0) && (taskInfo.downloadedBytes == 0L)) {
                    from = taskInfo.versionCode;
                    url = new URL(taskInfo.sourceUrl);
                    originalUrl = taskInfo.sourceUrl;
                } else if (!TextUtils.isEmpty(taskInfo.remark)) {
                    from = taskInfo.versionCode;
                    url = new URL(taskInfo.remark);
                    originalUrl = taskInfo.remark;
                    backupUrl = taskInfo.sourceUrl;
                } else {
                    from = taskInfo.versionCode;
                    originalUrl = taskInfo.url;
                    if (!task.backupUrlTried && !TextUtils.isEmpty(taskInfo.sourceUrl)) {
                        try {
                            url = new URL(taskInfo.sourceUrl);
                            backupUrl = taskInfo.sourceUrl;
                            task.backupUrlTried = true;
                        } catch (MalformedURLException e) {
                            url = new URL(taskInfo.url);
                            task.pendingUrlCheck = true;
                            if (isPrimaryMode(taskInfo.extraCode)) {
                                from = 1;
                            }
                            ignoreError(taskInfo, taskInfo.sourceUrl);
                        }
                    } else {
                        if (!TextUtils.isEmpty(taskInfo.sourceUrl)) {
                            url = new URL(taskInfo.sourceUrl);
                            backupUrl = taskInfo.sourceUrl;
                            if (!task.backupUrlReused) {
                                task.backupUrlReused = true;
                            }
                        } else {
                            if (task.backupUrlTried && !TextUtils.isEmpty(taskInfo.sourceUrl)) {
                                if (!task.primaryUrlRetried) {
                                    task.pendingUrlCheck = true;
                                }
                                task.primaryFallback = true;
                                if (!task.urlSwitched) {
                                    task.urlSwitched = true;
                                }
                            }
                            url = new URL(taskInfo.url);
                            if (isPrimaryMode(taskInfo.extraCode)) {
                                from = 1;
                            }
                        }
                        task.primaryUrlRetried = true;
                    }
                }
            } catch (MalformedURLException e) {
                ignoreError(taskInfo, taskInfo.url);
                throw new StopRequestException(400, e);
            }
            // The source is stored only when it differs from the task's versionCode.
            persistAppStatus(context, taskInfo.taskId, from, taskInfo.versionCode);
        }

        private boolean hasMirrorInfo(DownloadTask3 taskInfo) {
            return taskInfo != null && !TextUtils.isEmpty(taskInfo.filePath) && !TextUtils.isEmpty(taskInfo.checksum);
        }

        /**
         * Handled types get 15 requests per attempt, every other task and a null task get 5.
         */
        private int resolveMaxRedirects(DownloadTask3 taskInfo) {
            if (taskInfo != null && TrackLogUtils.isHandledType(taskInfo.versionCode)) {
                return 15;
            }
            return 5;
        }

        private boolean isPrimaryMode(int code) {
            return code == 0;
        }

        private void ignoreError(DownloadTask3 taskInfo, String url) {
        }

        /**
         * Stores the source of the chosen URL in the level column when it differs from the saved
         * value. If the saved value is packed, its other bytes are kept and only the second byte
         * changes, taken from the second byte of a packed from or from the low byte of a plain
         * one; for example saved bytes [64, 3, a, b] with from = 1 become [64, 1, a, b], read back
         * as an int. A plain saved value is replaced by from as is.
         */
        private void persistAppStatus(Context context, final long taskId, int from, int savedFrom) {
            if (context != null && from != savedFrom) {
                byte[] savedBytes = IntPacker.toBytes(savedFrom);
                // a packed value keeps its marker and only takes the new source in its second byte
                if (savedBytes[0] == 64) {
                    byte[] fromBytes = IntPacker.toBytes(from);
                    if (fromBytes[0] == 64) {
                        savedBytes[1] = fromBytes[1];
                    } else {
                        savedBytes[1] = (byte) from;
                    }
                    from = IntPacker.readInt(savedBytes, 0);
                }
                final int level = from;
                final DownloadsDao downloadsDao = DB_MANAGER.getDownloadsDao();
                if (downloadsDao != null) {
                    DB_MANAGER.postTask(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadata metadata = downloadsDao.load(taskId);
                            if (metadata != null) {
                                metadata.setLevel(level);
                                metadata.setSchemaVersion(1);
                                DB_MANAGER.handleResponse(metadata);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Resets any state that may have been modified in a previous loop
         * iteration.
         */
        public void reset() {
            // currentBytes, eTag and isContinuing are kept, since setupDestinationFile decides
            // them right after this call.
            contentLength = -1L;
            contentDisposition = null;
            contentLocation = null;
            redirectCount = 0;
            speed = 0L;
        }

        /**
         * State for an update of an installed app. A task whose computeStatus is 1 fetches the
         * mirror file path. An app with mDownPartial 1 fetches the patch URL and records in the
         * row that a patch is used, with its size, URL and low_md5. Every other case fetches the
         * task URL. Here useMirrorUrl stays false and no source value is persisted.
         */
        public DownloadState(Context context, final DownloadTask3 task, final App patchApp) throws StopRequestException {
            contentType = DownloadUtils.normalizeMimeType(task.mimeType);
            filename = task.fileName;
            totalBytes = task.totalBytes;
            File downloadedFile;
            if (!TextUtils.isEmpty(filename)) {
                downloadedFile = new File(task.fileName);
            } else {
                downloadedFile = null;
            }
            if ((downloadedFile != null) && (downloadedFile.exists())) {
                currentBytes = downloadedFile.length();
            } else {
                currentBytes = 0L;
            }
            packageName = task.packageName;
            versionCode = task.versionCode;
            maxRedirects = resolveMaxRedirects(task);
            try {
                if (DownloadTask.computeStatus(task.taskId) == 1) {
                    url = new URL(task.filePath);
                    originalUrl = task.filePath;
                } else if (patchApp.mDownPartial == 1) {
                    url = new URL(patchApp.patch_url);
                    originalUrl = patchApp.patch_url;
                    final DownloadsDao updateDao = DB_MANAGER.getDownloadsDao();
                    if (updateDao != null) {
                        DB_MANAGER.postTask(new Runnable() {
                            @Override
                            public void run() {
                                MediaMetadata update = updateDao.load(task.taskId);
                                if (update != null) {
                                    update.setHeight(1);
                                    update.setOrder(Long.valueOf(patchApp.patch_size)
                                                          .intValue());
                                    update.setLanguage(patchApp.patch_url);
                                    update.setRegion(patchApp.low_md5);
                                    update.setSchemaVersion(1);
                                    DB_MANAGER.handleResponse(update);
                                }
                            }
                        });
                    }
                } else {
                    url = new URL(task.url);
                    originalUrl = task.url;
                }
            } catch (MalformedURLException e) {
                throw new StopRequestException(400, e);
            }
        }

        /**
         * Minimal state for a URL and a target file, with the default redirect limit; a malformed
         * URL becomes 400.
         */
        public DownloadState(String url, String filename) throws StopRequestException {
            this.filename = filename;
            maxRedirects = resolveMaxRedirects(null);
            try {
                this.url = new URL(url);
                this.originalUrl = url;
            } catch (MalformedURLException e) {
                throw new StopRequestException(400, e);
            }
        }
    }

    static {
        // Assigned once when the class loads, before any task can post a database update.
        DB_MANAGER = DownloadManager.getInstance();
    }
}
