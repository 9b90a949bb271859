/*
 * Downloads one URL to a local file on a background thread, retrying with backoff and posting
 * started, header, progress, completed and failed events as DownloadEvent messages to
 * InstalledAppManager's handler. run() holds a partial wake lock and repeats runAttempt, which
 * builds a fresh download state, waits according to retryCount and calls performDownload.
 * performDownload follows redirects by hand, checks headers, then streams the body to disk with a
 * network check before each chunk. Every failure is carried as a StopRequestException status into
 * handleError, which updates retryCount or deleteCount and decides whether another attempt runs. A
 * Bundle can turn the request into an encrypted form POST.
 */
package com.melrevik.os.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.WorkSource;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.melrevik.download.R;
import com.melrevik.os.download.exception.StopRequestException;
import com.app.core.NullCheckUtils;
import com.app.core.InstalledAppManager;
import com.app.core.NetworkMonitor;
import com.app.core.DownloadEvent;
import com.app.core.IoUtils;
import com.app.core.GlobalConfig;
import com.app.core.DownloadConstants;
import com.app.core.Logger;
import com.app.core.DeviceInfoUtils;
import com.zenretec.library.security.SecJob;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * retryCount and deleteCount live on the instance and are never reset, so a second call to run()
 * on the same object starts with the counts left by the first.
 */
public class DownloadTask2 implements Runnable {
    /**
     * Serves both as the log tag and as the wake lock tag in run().
     */
    private static final String TAG = "OooO0O0";

    public static final String POST_PARAMS_KEY = "post_params";
    /**
     * runAttempt stops the task with status 702 once deleteCount exceeds this, so the 21st
     * delete-class failure (412, 489, 498) ends the download.
     */
    private final static int MAX_DEL_COUNT = 20;

    /**
     * Once retryCount passes this value, runAttempt throws 499, which handleError treats as a
     * final failure.
     */
    private final static int MAX_RETRY_COUNT = 19;

    /**
     * retryCount 1 and 2 fall below this limit and wait 2^retryCount seconds, that is 2 s and then
     * 4 s.
     */
    private final static int BACKOFF_STEP_LIMIT = 3;
    /**
     * retryCount 3 through 16 waits 8 s; 17 through 19 waits 60 s.
     */
    private final static int RETRY_BACKOFF_LIMIT = 16;

    /**
     * Scratch slot for the message being sent; each notify method overwrites it and sends it at
     * once.
     */
    private Message msg;

    /**
     * Read by waitForNetwork, which throws 196 when this is set and the active network is not
     * Wi-Fi.
     */
    private boolean wifiOnly;

    private final Context context;
    private String url;
    private String sourceId;
    private String postBody; // post请求的数据
    /**
     * Raised by handleError only for 495, 503, 500 and 400, and drives the backoff delay at the
     * start of every later attempt, whatever status that attempt ends with.
     */
    private int retryCount = 0;
    /**
     * Raised by handleError for 412, 489 and 498; checked against MAX_DEL_COUNT at the start of
     * each attempt.
     */
    private int deleteCount = 0;  // 下载失败后删除文件的次数
    /**
     * Replaced at the start of every attempt, so the cancel-and-delete step in run() sees only the
     * last attempt's state.
     */
    private DownloadTask.DownloadState downloadInfo;
    private final DownloadStorage fileStorage; //保存下载文件
    /**
     * Supplies the active network info for the later checks and the futures map that onTaskEnded
     * cleans up.
     */
    private final AppDownloadManager networkHelper;

    /**
     * Static, so disconnects and stream closes from all tasks run one at a time on a single
     * thread, off the download thread.
     */
    private static final ExecutorService DISCONNECT_EXECUTOR = Executors
            .newSingleThreadExecutor();

    /**
     * A null context falls back to GlobalConfig's context before the storage and manager are built
     * from it.
     */
    public DownloadTask2(Context context, String url, String sourceId, boolean wifiOnly) {
        if (context == null) {
            this.context = GlobalConfig.getContext();
        } else {
            this.context = context;
        }
        fileStorage = new DownloadStorage();
        networkHelper = AppDownloadManager.obtainInstance(this.context);
        this.url = url;
        this.sourceId = sourceId;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Tasks built from a Bundle never require Wi-Fi.
     */
    public DownloadTask2(Context context, String url, String sourceId, Bundle bundle) {
        this(context, url, sourceId, false);
        buildPostBody(bundle);
    }

    /**
     * Called before any header is checked, so listeners get a type-5 event even for a response
     * that parseResponseHeaders then rejects.
     */
    private void notifyHeaders(Map<String, List<String>> headers) {
        DownloadEvent notifyEvent = new DownloadEvent();
        notifyEvent.url = url;
        notifyEvent.type = 5; // headers
        notifyEvent.headers = headers;
        msg = InstalledAppManager.getInstanceWithContext(context).getHandler().obtainMessage(InstalledAppManager.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        msg.obj = notifyEvent;
        msg.sendToTarget();
    }

    /**
     * An existing User-Agent is kept; only a missing one is filled with the default.
     */
    private void setCommonHeaders(HttpURLConnection conn) {
        if (conn == null) {
            return;
        }
        if (conn.getRequestProperty("User-Agent") == null) {
            conn.addRequestProperty("User-Agent", DownloadConstants.USER_AGENT);
        }
        // 为防止部分网站进行gzip压缩，使用"identity"，表明使用原始数据
        conn.setRequestProperty("Accept-Encoding", "identity");
    }

    /**
     * Leaves postBody untouched when the bundle is null or holds no string values, in which case
     * writePostBody sends nothing and the request stays a plain GET.
     */
    private void buildPostBody(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayMap<String, String> dataMap = new ArrayMap<>();
        for (String key : bundle.keySet()) {
            // Bundle.getString returns null for values that are not Strings, so such keys are
            // dropped along with null values.
            String value = bundle.getString(key);
            if (value != null) {
                dataMap.put(key, value);
            }
        }
        if (dataMap.size() == 0) {
            return;
        }
        try {
            // The string map is serialized to JSON, encrypted, then URL-encoded into the zsData
            // field next to the version code and channel.
            String data = new Gson().toJson(dataMap);
            // 加密数据: zsData，版本号: zsVerCode，渠道号: zsChannel
            postBody = String.format("zsData=%s&zsVerCode=%s&zsChannel=%s",
                    URLEncoder.encode(SecJob.encrypt(GlobalConfig.getContext(), data, 1), "UTF-8"),
                    URLEncoder.encode("" + GlobalConfig.getVersionCode(), "UTF-8"),
                    URLEncoder.encode(GlobalConfig.resolveChannel(), "UTF-8"));
        } catch (Exception e) {
            // On any failure postBody keeps its previous value, which for a new task is null, so
            // the download goes ahead without a body.
            e.printStackTrace();
        }
    }

    /**
     * Waits a few seconds for the network to come back and checks the Wi-Fi requirement.
     */
    private void waitForNetwork() throws StopRequestException {
        // The first check asks NetworkMonitor; both rechecks ask networkHelper instead.
        NetworkInfo ni = NetworkMonitor.getInstance().getNetworkInfo();

        if (ni == null || !ni.isConnectedOrConnecting()) {
            synchronized (this) {
                try {
                    // wait releases this task's monitor for up to 3 s; a notify on this object
                    // would end it early, and an interrupt is only logged before the recheck.
                    wait(3000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            ni = networkHelper.getActiveNetworkInfo();

            if (ni == null || !ni.isConnectedOrConnecting()) {
                synchronized (this) {
                    try {
                        wait(2000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }

                ni = networkHelper.getActiveNetworkInfo();

                // After about 5 s without a connection this throws 195, which handleError maps to
                // a final 194 failure, not a retry.
                if (ni == null || !ni.isConnectedOrConnecting()) {
                    throw new StopRequestException(195,
                            "waiting_for_network");
                }

                // The Wi-Fi rule is applied on every branch once a network exists, so a mobile
                // connection yields 196 and the task stops.
                if (wifiOnly && ConnectivityManager.TYPE_WIFI != ni.getType()) {
                    throw new StopRequestException(196,
                            "queued_for_wifi");
                }
            } else {
                if (wifiOnly && ConnectivityManager.TYPE_WIFI != ni.getType()) {
                    throw new StopRequestException(196,
                            "queued_for_wifi");
                }
            }

        } else {
            if (wifiOnly && ConnectivityManager.TYPE_WIFI != ni.getType()) {
                throw new StopRequestException(196,
                        "queued_for_wifi");
            }
        }

    }

    /**
     * An empty or null name is a no-op; an existing file that cannot be removed stops the attempt
     * with 492.
     */
    private void deleteExistingFile(String fileName) throws StopRequestException {
        // delete the file if it exists
        if (!TextUtils.isEmpty(fileName)) {
            File fileNow = new File(fileName);
            if (fileNow.exists() && !fileNow.delete()) {
                throw new StopRequestException(492,
                        "The file can not be deleted!");
            }
        }
    }

    /**
     * Sends at most one progress event per call, and only when both throttle limits are passed.
     */
    private void reportProgress(DownloadTask.DownloadState state) {
        if (state == null) return;

        final long now = System.currentTimeMillis();

        // Both gaps must be strictly exceeded. With 4096-byte reads, five chunks add exactly 20480
        // and do not qualify; the sixth (24576) is the first that can, if more than 50 ms have
        // also passed. The last bytes may therefore never be reported before the completion event.
        if (state.currentBytes - state.lastReportedBytes > 20480L &&
                now - state.lastReportTime > 50L) {
            state.lastReportedBytes = state.currentBytes;
            state.lastReportTime = now;

            DownloadEvent notifyEvent = new DownloadEvent();
            notifyEvent.url = url;
            notifyEvent.type = 2; // progress
            notifyEvent.currentBytes = state.currentBytes;
            notifyEvent.totalBytes = state.totalBytes;
            msg = InstalledAppManager.getInstanceWithContext(context).getHandler()
                    .obtainMessage(InstalledAppManager.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
            msg.obj = notifyEvent;
            msg.sendToTarget();
        }
    }

    /**
     * Writes nothing when postBody is empty; otherwise it must run before getResponseCode, because
     * the body can only be sent before the response is read.
     */
    private void writePostBody(HttpURLConnection conn) throws IOException {
        if (conn == null)
            return;
        if (!TextUtils.isEmpty(postBody)) {
            OutputStream output = null;
            ByteArrayInputStream bais = null;
            try {
                // Enabling output on an HttpURLConnection whose method is still GET makes it send
                // the request as POST.
                conn.setDoOutput(true);
                output = conn.getOutputStream();
                bais = new ByteArrayInputStream(postBody.getBytes("UTF-8"));
                byte[] buffer = new byte[1024];
                // Copies the UTF-8 bytes in 1024-byte pieces until the in-memory stream returns
                // -1.
                while (true) {
                    int length = bais.read(buffer);
                    if (length != -1) {
                        output.write(buffer, 0, length);
                    } else
                        break;
                }
            } finally {
                // Close errors are only logged, so a failed flush here does not stop the request.
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Drops the callbacks registered for this url and sourceId before the type-4 event reports the
     * final filename.
     */
    private void notifyCompleted() {
        DownloadCallbackManager.getInstance().unregisterValue(url, sourceId);
        DownloadEvent notifyEvent = new DownloadEvent();
        notifyEvent.url = url;
        notifyEvent.type = 4; // completed
        notifyEvent.filename = downloadInfo.filename;
        msg = InstalledAppManager.getInstanceWithContext(context).getHandler()
                .obtainMessage(InstalledAppManager.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        msg.obj = notifyEvent;
        msg.sendToTarget();
    }

    private void notifyFailed(int finalStatus, String errorMessage) {
        // Only 490 and 194 reach listeners; any other status passed here is dropped without an
        // event or unregistering.
        if (finalStatus == 490
                || finalStatus == 194) {
            DownloadCallbackManager.getInstance().unregisterValue(url, sourceId);
            DownloadEvent notifyEvent = new DownloadEvent();
            notifyEvent.url = url;
            notifyEvent.type = 3; // failed
            notifyEvent.errorCode = finalStatus;
            notifyEvent.errorMessage = errorMessage;
            msg = InstalledAppManager.getInstanceWithContext(context).getHandler()
                    .obtainMessage(InstalledAppManager.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
            msg.obj = notifyEvent;
            msg.sendToTarget();
        }
    }

    private void notifyStarted() {
        DownloadEvent notifyEvent = new DownloadEvent();
        notifyEvent.url = url;
        notifyEvent.type = 1; // started
        msg = InstalledAppManager.getInstanceWithContext(context).getHandler()
                .obtainMessage(InstalledAppManager.MSG_DOWNLOAD_FILE_STATUS_CHANGE);
        msg.obj = notifyEvent;
        msg.sendToTarget();
    }

    /**
     * Top-level method to perform the download
     */
    private void performDownload(DownloadTask.DownloadState state) throws StopRequestException {
        // The state is reset and its file deleted first, so every attempt downloads from byte
        // zero. The early return when currentBytes already equals totalBytes depends on the values
        // reset leaves.
        if (state == null) return;

        state.reset();
        deleteExistingFile(state.filename);
        if (state.currentBytes == state.totalBytes) {
            return;
        }

        boolean finished = false;
        // handle redirect here
        while (!finished) {
            HttpURLConnection conn = null;
            try {
                // The counter is checked before it is incremented, so counts 0 to 4 allow five
                // connections and the sixth pass throws 497.
                if (state.redirectCount++ < 5) {
                    waitForNetwork();
                    // Re-encoded on every pass, so redirect targets get the same treatment as the
                    // first URL.
                    state.url = encodeUrl(state.url);
                    conn = (HttpURLConnection) state.url.openConnection();
                    // Redirects are handled by this loop so that redirectCount can cap them.
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);

                    // Set User-Agent and Accept-Encoding
                    setCommonHeaders(conn);
                    writePostBody(conn);
                    // Reading the response code sends the request, including any POST body already
                    // written.
                    int status = conn.getResponseCode();
                    switch (status) {
                        case 200:
                            // 成功获取下载的文件
                            prepareResponse(state, conn);
                            transferBody(state, conn);
                            finished = true;
                            break;
                        case 301:
                        case 302:
                        case 303:
                        case 307:
                            // Follow the redirect on the next loop
                            String location = conn.getHeaderField("Location");
                            try {
                                state.url = new URL(state.url, location);
                            } catch (MalformedURLException e) {
                                throw new StopRequestException(400, e);
                            }
                            break;

                        case 206:
                            // 请求指定大小的文件失败，直接删除文件，同时抛出异常
                            if (!TextUtils.isEmpty(state.filename)) {
                                File fileNow = new File(state.filename);
                                if (fileNow.exists()) {
                                    if (!fileNow.delete())
                                        throw new StopRequestException(492,
                                                "The file can not be deleted!");
                                }
                            }
                            throw new StopRequestException(
                                    489,
                                    "Expected OK, but received partial");
                        case 416:
                            // 资源根据应用的需求无法满足
                            if (!TextUtils.isEmpty(state.filename)) {
                                File fileNow = new File(state.filename);
                                if (fileNow.exists()) {
                                    if (!fileNow.delete())
                                        throw new StopRequestException(492,
                                                "The file can not be deleted!");
                                }
                            }
                            throw new StopRequestException(
                                    489,
                                    "Requested range not satisfiable");
                        // Mapped by handleError to 490, which cancels the download, sends a failed
                        // event and lets run() delete the file.
                        case 404:
                            // Not found
                            throw new StopRequestException(404,
                                    "The server has not found anything matching the requested URI");
                        // handleError turns this into 192 and retries, counting a delete.
                        case 412:
                            if (!TextUtils.isEmpty(state.filename)) {
                                File fileNow = new File(state.filename);
                                if (fileNow.exists()) {
                                    if (!fileNow.delete())
                                        throw new StopRequestException(492,
                                                "The file can not be deleted");
                                }
                            }
                            throw new StopRequestException(
                                    412,
                                    "The precondition given in one or more of the request header fields "
                                            + "evaluated to false when it was tested on the server");

                        // 503 and 500 are retried with backoff, carrying the server's message.
                        case 503:
                            throw new StopRequestException(503,
                                    conn.getResponseMessage());
                        case 500:
                            throw new StopRequestException(500,
                                    conn.getResponseMessage());
                        // Any other status keeps its own code; handleError's default maps it to
                        // 194 and stops, for example a 403.
                        default:
                            throw new StopRequestException(status, "Unhandled HTTP response: "
                                    + status);
                    }

                } else {
                    throw new StopRequestException(497,
                            "Too many redirects");
                }
            } catch (IOException e) {
                // An IOException from connecting, writing the body or reading the status becomes
                // 495, which is retried.
                throw new StopRequestException(495, e);
            } finally {
                if (conn != null) {
                    final HttpURLConnection toDisconnect = conn;
                    // The disconnect runs on the shared executor, so this thread moves on to the
                    // next redirect or returns without waiting for it.
                    DISCONNECT_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (toDisconnect != null) {
                                toDisconnect.disconnect();
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Returns a new URL where only the characters DeviceInfoUtils flags are percent-encoded as
     * UTF-8; all other characters are copied as they are.
     */
    private URL encodeUrl(URL oldUrl) {
        try {
            String oldPath = oldUrl.toString();
            StringBuilder newPath = new StringBuilder();
            final int oldPathLen = oldPath.length();
            for (int i = 0; i < oldPathLen; i++) {
                char ch = oldPath.charAt(i);
                // 只对汉字进行编码
                if (DeviceInfoUtils.isChineseChar(ch)) {
                    newPath.append(URLEncoder.encode(String.valueOf(ch), "utf-8"));
                } else {
                    newPath.append(ch);
                }
            }
            return new URL(newPath.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldUrl;
    }

    /**
     * Maps a stop status to a final status and message and returns whether runAttempt should run
     * again; a failed event is sent only when it returns false.
     */
    private boolean handleError(int statusCode, Throwable throwable) {
        boolean tryAgain = false;

        int finalStatus = statusCode;
        String message = "";

        switch (statusCode) {
            case 495:
            case 503:
            case 500:
            case 400:
                // These statuses always retry. From the third one on, finalStatus becomes 197, but
                // no event is sent because tryAgain stays true. After the 20th, retryCount is 20,
                // so the next runAttempt throws 499, which falls to default, becomes 194 and ends
                // the task.
                if (++retryCount > 2) {
                    message = getString(R.string.item_retry);
                    finalStatus = 197;
                }
                tryAgain = true;
                break;

            // Wi-Fi, network and redirect failures do not retry; they end as 194 with a readable
            // message.
            case 196:
                message = getString(R.string.item_queued_for_wifi);
                finalStatus = 194;
                break;

            case 195:
                message = getString(R.string.item_net_error);
                finalStatus = 194;
                break;
            case 497:
                message = getString(R.string.item_redirect_error);
                finalStatus = 194;
                break;
            // Unlike 489 and 498, this also rewrites the final status to 192, which has no effect
            // because the attempt is retried.
            case 412:
                deleteCount = deleteCount + 1;
                finalStatus = 192;
                tryAgain = true;
                break;
            case 489:
                deleteCount = deleteCount + 1;
                tryAgain = true;
                break;
            case 492:
                message = getString(R.string.item_file_error);
                finalStatus = 194;
                break;
            case 498:
                deleteCount = deleteCount + 1;
                tryAgain = true;
                break;
            case 198:
                message = getString(R.string.item_space_error);
                finalStatus = 194;
                break;
            // The only path that marks the download as canceled.
            case 404:
                // 404文件不存在
                finalStatus = 490;
                break;
            // Covers 491, 499, 702 and any unlisted HTTP status, all ending the task.
            default:
                finalStatus = 194;
                break;
        }

        // run() checks this flag in its finally block and deletes the partial file.
        if (finalStatus == 490) {
            downloadInfo.canceled = true;
        }

        if (!tryAgain) {
            notifyFailed(finalStatus, message);
        }

        return tryAgain;
    }

    private String getString(int message) {
        return context.getString(message);
    }

    /**
     * Called after a successful completion to verify that the amount of data transferred matches what
     * was expected.
     */
    private void verifyContentLength(DownloadTask.DownloadState state) throws StopRequestException {
        // Only a known length is checked: with Content-Length 1000 and a stream ending after 800
        // bytes, the file is deleted and 489 triggers another full attempt. A chunked response
        // (contentLength -1) always passes.
        if (NullCheckUtils.anyNull(state)) return;

        boolean lengthMismatched = (state.contentLength != -1)
                && (state.currentBytes != state.contentLength);
        if (lengthMismatched) {
            if (!TextUtils.isEmpty(state.filename)) {
                File fileNow = new File(state.filename);
                if (fileNow.exists()) {
                    if (!fileNow.delete())
                        throw new StopRequestException(492,
                                "The file can not be deleted!");
                }
            }
            throw new StopRequestException(489,
                    "mismatched content length; unable to resume");
        }

    }

    /**
     * Prepare for a download response -- parse headers, then generate the
     * destination. Download will subsequently continue ({@link #transferBody}.
     */
    private void prepareResponse(DownloadTask.DownloadState state, HttpURLConnection connection) throws StopRequestException {
        // The order matters: headers fill contentType and totalBytes before the destination file
        // is prepared from the state, then the network and Wi-Fi rules are checked once more
        // before the body is read.
        parseResponseHeaders(state, connection);
        DownloadUtils.prepareDestinationFile(state, fileStorage);
        waitForNetwork();
    }

    private void parseResponseHeaders(DownloadTask.DownloadState state, HttpURLConnection connection) throws StopRequestException {
        if (NullCheckUtils.anyNull(state, connection)) return;

        Map<String, List<String>> headers = connection.getHeaderFields();
        notifyHeaders(headers);
        // Content-Disposition
        state.contentDisposition = connection.getHeaderField("Content-Disposition");
        // Content-Location
        state.contentLocation = connection.getHeaderField("Content-Location");
        // Content-MimeType
        if (state.contentType == null) {
            state.contentType = DownloadUtils.normalizeMimeType(connection.getContentType());
            // An HTML response is treated as no network (195), which handleError turns into a
            // final 194 failure.
            if ("text/html".equals(state.contentType)) {
                throw new StopRequestException(195, "waiting_for_network");
            }
        }
        // When Transfer-Encoding is present, Content-Length is ignored and the length is unknown.
        String transferEncoding = connection.getHeaderField("Transfer-Encoding");
        if (transferEncoding == null) {
            // -1 is passed as the fallback, which the later checks treat as an unknown length.
            state.contentLength = DownloadUtils
                    .getHeaderAsLong(connection, "Content-Length", -1L);
        } else {
            Logger.warn(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            state.contentLength = -1;
        }
        state.totalBytes = state.contentLength;
        // An unknown length is accepted only for chunked transfers; otherwise the file is deleted
        // and 489 causes a retry.
        if (state.totalBytes == -1
                && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            if (!TextUtils.isEmpty(state.filename)) {
                File fileNow = new File(state.filename);
                if (fileNow.exists()) {
                    if (!fileNow.delete())
                        throw new StopRequestException(492,
                                "The file can not be deleted!");
                }
            }
            throw new StopRequestException(489,
                    "don't know size of this download, giving up");
        }
    }

    /**
     * Returns -1 both at end of stream and when the input is null.
     */
    private int readChunk(byte[] data, InputStream input) throws StopRequestException {
        int readResult = -1;
        try {
            if (input != null) {
                readResult = input.read(data);
            }
        } catch (IOException ioex) {
            // An IOException whose message is exactly "unexpected end of stream" is treated as a
            // normal end; verifyContentLength then catches a short body when Content-Length was
            // known.
            if (!"unexpected end of stream".equals(ioex.getMessage())) {
                throw new StopRequestException(495,
                        "Failed reading response: " + ioex, ioex);
            }
        }
        return readResult;
    }

    @SuppressLint("NewApi")
    private boolean runAttempt() {
        int finalStatus;
        Throwable error = null;

        try {
            // A fresh state per attempt means no bytes carry over between attempts.
            downloadInfo = new DownloadTask.DownloadState(url, sourceId);
            // The delete limit is checked before the retry delay, so exceeding it stops the task
            // at once with 702.
            if (deleteCount > MAX_DEL_COUNT) {
                finalStatus = 702;
                throw new StopRequestException(finalStatus,
                        "This download couldn't be completed because there were too many dels");
            } else if (retryCount > 0) {

                long waitMillis;
                if (retryCount < BACKOFF_STEP_LIMIT) {
                    // retryCount 1 waits (1 << 1) * 1000 = 2000 ms; retryCount 2 waits 4000 ms.
                    waitMillis = (1 << retryCount) * 1000;
                } else if (retryCount <= RETRY_BACKOFF_LIMIT) {
                    waitMillis = 8000;
                } else if (retryCount <= MAX_RETRY_COUNT) {
                    waitMillis = 60 * 1000;
                } else {
                    finalStatus = 499;
                    throw new StopRequestException(finalStatus,
                            "This download couldn't be completed because there were too many retries");
                }

                // An interrupt during the backoff is only logged; the attempt then goes ahead.
                synchronized (this) {
                    try {
                        wait(waitMillis);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }

            // Reaching the next line means the whole body was written and its length checked.
            performDownload(downloadInfo);
            // Success -- notify
            notifyCompleted();
            return false;
        } catch (StopRequestException exp) {
            finalStatus = exp.getFinalStatus();
            error = exp;
        } catch (Throwable throwable) {
            // Any non-stop exception, such as a RuntimeException, becomes 491, which handleError
            // ends as 194.
            finalStatus = 491;
            error = throwable;
        }

        return handleError(finalStatus, error);
    }

    private void writeChunkToFile(DownloadTask.DownloadState state, byte[] data, int bytesRead,
                                  RandomAccessFile out) throws StopRequestException {

        if (NullCheckUtils.anyNull(state, out)) return;


        // Space is reserved for every chunk before it is written.
        fileStorage.reserveExternalSpace(state.filename, bytesRead);

        File pathNow = new File(state.filename);
        // A file removed during the transfer gives 498, which handleError counts as a delete and
        // retries from scratch.
        if (!pathNow.exists()) {
            throw new StopRequestException(
                    498, "The file is deleted");
        }

        // A failed write gets one more try after resolvePathForSize; a second IOException stops
        // the attempt with 492.
        for (int i = 0; i < 2; i++) {
            try {
                out.write(data, 0, bytesRead);
                break;
            } catch (IOException e) {
                if (i == 0) {
                    fileStorage.resolvePathForSize(state.filename, bytesRead);
                } else {
                    throw new StopRequestException(492,
                            "Failed to write data: " + e);
                }
            }
        }
    }

    /**
     * Opens the response body and appends it to state.filename; on API 30 and above it writes
     * through a RandomAccessFile, below that through an append-mode FileOutputStream.
     */
    private void transferBody(DownloadTask.DownloadState state, HttpURLConnection connection) throws StopRequestException {

        if (NullCheckUtils.anyNull(state, connection)) return;

        RandomAccessFile out = null;
        OutputStream os = null;
        InputStream inputStream = null;
        FileDescriptor fd = null;

        try {
            // Request the entire resource without a specific range
            try {
                inputStream = connection.getInputStream();
            } catch (IOException ioex) {
                throw new StopRequestException(495, ioex);
            }

            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    File file = new File(state.filename);
                    // Mode "rw" creates the file if it is missing, and seeking to its length makes
                    // writes append after any existing bytes.
                    out = new RandomAccessFile(file, "rw");
                    if (file.exists()) {
                        out.seek(file.length());
                    }
                } catch (Exception e) {
                    throw new StopRequestException(492, e);
                }
                transferToFile(state, inputStream, out);
            } else {
                try {
                    // Opened in append mode; the descriptor is kept so the data can be synced to
                    // storage at the end.
                    os = new FileOutputStream(state.filename, true);
                    fd = ((FileOutputStream) os).getFD();
                } catch (IOException e) {
                    throw new StopRequestException(492, e);
                }
                transferToStream(state, inputStream, os);
            }
        } finally {

            if (os != null) {
                try {
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fd is set only on the pre-30 path, so the sync happens only there.
            if (fd != null) {
                try {
                    fd.sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IoUtils.closeQuietly(os, out);
            final InputStream toClose = inputStream;
            // The response stream is closed on the shared executor, off the download thread, even
            // when the transfer threw.
            DISCONNECT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (toClose != null) {
                        try {
                            toClose.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads 4096-byte chunks until readChunk returns -1, checking network and Wi-Fi before each
     * write, so a drop mid-download ends the attempt with 195 or 196.
     */
    private void transferToStream(DownloadTask.DownloadState state, InputStream inputStream, OutputStream os) throws StopRequestException {
        if (NullCheckUtils.anyNull(state, inputStream, os)) return;

        int bytesRead;
        byte data[] = new byte[4096];
        boolean gotData = false;

        // Stream the data, checking the network before each write.
        while ((bytesRead = readChunk(data, inputStream)) != -1) {
            waitForNetwork();
            if (!gotData) {
                gotData = true;
            }

            writeChunkToStream(state, data, bytesRead, os);
            // currentBytes counts only bytes written in this attempt, which is what reportProgress
            // and verifyContentLength compare against.
            state.currentBytes += bytesRead;
            reportProgress(state);
        }

        verifyContentLength(state);

    }

    /**
     * Runs the same loop as transferToStream, but writes through the RandomAccessFile used on API
     * 30 and above.
     */
    private void transferToFile(DownloadTask.DownloadState state, InputStream inputStream, RandomAccessFile out) throws StopRequestException {
        if (NullCheckUtils.anyNull(state, inputStream, out)) return;

        int bytesRead;
        byte data[] = new byte[4096];
        boolean gotData = false;

        // Stream the data, checking the network before each write.
        while ((bytesRead = readChunk(data, inputStream)) != -1) {
            waitForNetwork();
            if (!gotData) {
                gotData = true;
            }

            writeChunkToFile(state, data, bytesRead, out);
            state.currentBytes += bytesRead;
            reportProgress(state);
        }

        verifyContentLength(state);
    }

    /**
     * Runs the same reserve, existence check and write-twice logic as writeChunkToFile, but on an
     * OutputStream.
     */
    private void writeChunkToStream(DownloadTask.DownloadState state, byte[] data, int bytesRead, OutputStream out) throws StopRequestException {
        if (NullCheckUtils.anyNull(state, out)) return;

        fileStorage.reserveExternalSpace(state.filename, bytesRead);

        File pathNow = new File(state.filename);
        if (!pathNow.exists()) {
            throw new StopRequestException(
                    498, "The file is deleted");
        }

        for (int i = 0; i < 2; i++) {
            try {
                out.write(data, 0, bytesRead);
                break;
            } catch (IOException e) {
                if (i == 0) {
                    fileStorage.resolvePathForSize(state.filename, bytesRead);
                } else {
                    throw new StopRequestException(492,
                            "Failed to write data: " + e);
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        // Runs at foreground thread priority for the whole download.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        // inform users we start the task
        notifyStarted();
        NetworkInfo ni = networkHelper.getActiveNetworkInfo();
        // Without a connection at start, the task fails at once with a 194 event and never takes a
        // wake lock.
        if (ni != null && ni.isConnected()) {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = null;
            boolean finished = false;
            try {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                // An empty WorkSource is set on the lock before it is acquired.
                wakeLock.setWorkSource(new WorkSource());
                wakeLock.acquire();

                // Repeats until runAttempt reports that no further attempt is wanted.
                while (!finished) {
                    finished = !runAttempt();
                }

            } finally {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                // 取消下载时删除文件
                if (downloadInfo != null) {
                    if (downloadInfo.canceled && !TextUtils.isEmpty(downloadInfo.filename)) {
                        File fileNow = new File(downloadInfo.filename);
                        if (fileNow.exists()) {
                            fileNow.delete();
                        }
                    }
                }

                // Runs in the finally block, so cleanup and the service notice happen even if an
                // attempt throws out of the loop.
                onTaskEnded();
            }
        } else {
            notifyFailed(194,
                    getString(R.string.item_net_error));
            onTaskEnded();
        }
    }

    /**
     * Called once at the end of run() on both the connected and the not-connected path.
     */
    private void onTaskEnded() {
        // release memory
        if (!TextUtils.isEmpty(url)) {
            // Removes this URL's entry from the manager's futures map; an empty URL skips this
            // step.
            networkHelper.getFutures().remove(url);
        }

        // notify the download service that this task has finished
        Handler handler = DownloadService
                .getNotifyHandler();
        // Sends what=1 to DownloadService only when its handler is present; otherwise the service
        // gets no notice.
        if (handler != null)
            handler.obtainMessage(1)
                    .sendToTarget();
    }
}
