/*
 * Builds and queues download-event logs. Entry points look up a stored download by id or URL,
 * rebuild a DownloadTask3 from it and pass it to logDownloadEvent. Two of them hand this work to
 * ThreadUtils.runOnBackground. logDownloadEvent does one of two things. For tasks whose detail URL
 * passes the source-130 check, it queues an install report. Otherwise it fills a DeviceRecord with
 * task and device fields, stores it, and queues an upload request whose success callback deletes
 * the stored record. toLogEntry maps a stored record onto the upload payload, and submitLog
 * resends such a payload.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.os.download.AppDownloadManager;
import com.melrevik.os.download.DownloadStorage;
import com.melrevik.os.download.DownloadTask3;
import com.melrevik.os.download.dao.DownloadManager;
import com.melrevik.os.download.logreport.dao.DownloadReportDao;
import com.melrevik.os.download.logreport.dao.DownloadReportStore;
import com.melrevik.os.xlog.LogReportCallback;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;

/**
 * 下载接口调取api日志
 */
public class DownloadLogReporter {
    /**
     * Public event codes; logDownloadEvent stores the code in count3 and maps it to report and
     * track types.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_START = 1;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_RESUME = 3;
    public static final int EVENT_FAIL = 4;
    private static final String TAG = "hx";
    public static final int STATE_DOWNLOADING = 1;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_FINISHED = 5;
    private static final int STATE_CANCELLED = 6;
    /**
     * Shares the value 2 with EVENT_PAUSE, so a pause event also takes the finished branch in
     * logDownloadEvent.
     */
    private static final int EVENT_FINISHED = 2;
    private static final int SOURCE_LOCAL = 2;
    private static final int TYPE_FILE = 1;
    private static final int TYPE_APK = 2;
    private static final int TYPE_PACKAGE = 3;
    private static final int TYPE_UNKNOWN = 4;
    private static final int TYPE_OTHER = 5;

    /**
     * Package-private entry point for a task that is already built; it only forwards.
     */
    static void reportEvent(int eventType, DownloadTask3 task) {
        logDownloadEvent(eventType, task);
    }

    /**
     * Runs on the caller's thread and passes a record holding only the task's cookie and
     * EVENT_START to the store's completed-report update. An unknown id does nothing, and any
     * exception is printed and dropped.
     */
    public static void reportDownloadById(long downloadId) {
        MediaMetadata downloadInfo = DownloadManager.getInstance().getDownload(downloadId);
        if (downloadInfo != null) {
            try {
                DownloadTask3 oldTask = new DownloadTask3.DownloadTaskBuilder(downloadInfo, AppDownloadManager.getInstance()).createTask(AppHolder.getContext(), new DownloadStorage());
                DeviceRecord myLog = new DeviceRecord();
                // Same cookie pattern that logDownloadEvent writes, so both records refer to the
                // same task.
                myLog.setCookie("i" + oldTask.taskId + "v126");
                myLog.setCount3(EVENT_START);
                DownloadReportStore.getInstance().updateCompletedReports(myLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the stored download and rebuilds its task through ThreadUtils.runOnBackground, then
     * reports eventType; an unknown id reports nothing.
     */
    public static void reportDownloadAsync(final int eventType, final long downloadId) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                MediaMetadata downloadInfo = DownloadManager.getInstance().getDownload(downloadId);
                if (downloadInfo != null) {
                    final DownloadTask3.DownloadTaskBuilder builder
                            = new DownloadTask3.DownloadTaskBuilder(downloadInfo, AppDownloadManager.getInstance());
                    final DownloadTask3 oldTask = builder.createTask(AppHolder.getContext(),
                            new DownloadStorage());

                    reportEvent(eventType, oldTask);
                }
            }
        });

    }

    /**
     * Either queues an install report and stops, or builds, stores and uploads a DeviceRecord; a
     * null task does nothing.
     */
    private static void logDownloadEvent(int eventType, DownloadTask3 task) {
        if (task == null) {
            return;
        }

        Logger.log(TAG, "downloadEvent--" + eventType + "|" + task.checksum);
        Logger.log(TAG, "downloadEvent--1" + task.category);

        // Tasks that pass this check never get a stored record. The event maps to reportType 2 to
        // 5, e.g. EVENT_RESUME (3) gives 4, and any other event queues nothing.
        if (SourceFromParser.isSourceFrom130(task.detailUrl)) {
            AppInstallReporter appInstallReporter = new AppInstallReporter();
            appInstallReporter.reportJson = task.detailUrl;
            switch (eventType) {
                case EVENT_START:
                    appInstallReporter.reportType = 2;
                    break;
                case EVENT_PAUSE:
                    appInstallReporter.reportType = 3;
                    break;
                case EVENT_RESUME:
                    appInstallReporter.reportType = 4;
                    break;
                case EVENT_FAIL:
                    appInstallReporter.reportType = 5;
                    break;
                default:
                    return;
            }
            LogCenter.getInstance().putLogToQueue(appInstallReporter);
            return;
        }

        try {
            // The category must parse to a positive int. An empty value, "0" or "abc" ends the
            // method; "abc" does so after printing the parse error.
            if (TextUtils.isEmpty(task.category) || Integer.parseInt(task.category) <= 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Device identifiers and the channel are read once here and copied into the record's
        // fields.
        DeviceRecord myLog = new DeviceRecord();
        String oldMac = DeviceInfo3.getMac();
        String oldImei = DeviceInfo3.getImei();
        String oldImsi = DeviceInfo3.getImsi();
        String oldAndroidId = DeviceInfo3.getAndroidId();
        String channel = AppHolder.resolveChannel();
        myLog.setCategory(task.category);
        myLog.setVersion(oldMac);
        myLog.setSourceName(oldImei);
        myLog.setSourceType(oldImsi);
        myLog.setSourceUrl(oldAndroidId);
        myLog.setCount3(eventType);
        // Package names ending in "?history" mark a local source (count2 = 2); otherwise count2
        // takes the task's error type.
        if (!TextUtils.isEmpty(task.packageName) && task.packageName.endsWith("?history")) {
            myLog.setCount2(SOURCE_LOCAL);
        } else {
            myLog.setCount2(task.errorType);
        }
        myLog.setSourcePath(task.referer);
        myLog.setSourceLabel(task.detailUrl);
        myLog.setName(AppHolder.getChannel());
        myLog.setCode1(AppHolder.getVersionCode());
        myLog.setName(channel);
        myLog.setLanguage(task.versionName);
        myLog.setCount1(task.versionCode);
        // Cookie built from the task id in the same pattern used by reportDownloadById.
        myLog.setCookie("i" + task.taskId + "v126");
        myLog.setCount4(0);

        DownloadReportStore reportStore = DownloadReportStore.getInstance();
        // Matches earlier records by source path, set above from the task's referer; the scan
        // below takes the first one with a non-empty mode.
        final LazyList<DeviceRecord> logs
                = reportStore.queryByName(myLog.getSourcePath());
        // 沿用已有记录中的网络类型，没有时取当前网络类型
        boolean netwotkType = false;
        if (logs == null || logs.isEmpty()) {
            myLog.setMode(DeviceInfo3.getNetworkType());
        } else {
            for (DeviceRecord log : logs) {
                if (log != null && !TextUtils.isEmpty(log.getMode())) {
                    myLog.setMode(log.getMode());
                    netwotkType = true;
                    break;
                }
            }
            if (!netwotkType) {
                myLog.setMode(DeviceInfo3.getNetworkType());
            }
        }
        // The lazy list keeps a database cursor open until it is closed.
        if (logs != null) {
            logs.close();
        }

        if (eventType == EVENT_FAIL) {
            // 没有对应的完成记录时不上报
            DeviceRecord failedLog = new DeviceRecord();
            // The lookup key is the source path placed in cookie, paired with EVENT_FINISHED in
            // count3; the finally block closes the list even on the early return.
            failedLog.setCookie(myLog.getSourcePath());
            failedLog.setCount3(EVENT_FINISHED);
            LazyList<DeviceRecord> completedReports = reportStore.queryByNameAndType(failedLog);
            try {
                if (completedReports == null || completedReports.isEmpty()) {
                    return;
                }
            } finally {
                if (completedReports != null) {
                    completedReports.close();
                }
            }
        } else if (eventType == EVENT_FINISHED) {
            myLog.setLabel(DeviceInfoUtils.fileMd5ByPath(task.fileName));
            int apkVersionCode = 0;
            try {
                PackageManager pm = AppHolder.getContext().getPackageManager();
                if (pm != null) {
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(task.fileName, PackageManager.GET_GIDS);
                    if (packageInfo != null) {
                        apkVersionCode = PackageVersionHelper.getVersionCode(packageInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            myLog.setCount5(apkVersionCode);
        }

        // typeName takes the task checksum, which refreshFileStatus later reads as a package name.
        myLog.setTypeName(task.checksum);
        myLog.setCount6(task.channelId);
        myLog.setCategory(task.signature);
        myLog.setCount7(task.retryCount);
        myLog.setExtra(task.summary);
        myLog.setAlias(task.alias);
        // The upload below runs only if the record has a positive id after this call.
        reportStore.insertIfAbsent(myLog);

        // A null id maps to -1, so no upload is queued.
        final long recordId = myLog.getId() != null ? myLog.getId() : -1;
        if (recordId > 0) {
            final EventPayload2 payload = toLogEntry(myLog);
            if (payload == null) {
                return;
            }
            final DownloadLogRequest logReportRequest = new DownloadLogRequest();
            logReportRequest.path = "/index.php?c=apiLog&d=addDownLog";
            logReportRequest.info = payload;
            // On success, the record is loaded by id through the store's runAsync, its count4 is
            // set to 1 and it is deleted. Errors and responses are ignored, so a failed upload
            // leaves the record stored.
            logReportRequest.callback = new LogReportCallback() {
                @Override
                public void onSuccess() {
                    DownloadReportDao reportManager = reportStore.getDownloadReportDao();
                    if (reportManager != null) {
                        final DownloadReportDao dao = reportManager;
                        reportStore.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads the stored row by the captured id rather than reusing
                                // myLog.
                                DeviceRecord record = dao.load(recordId);
                                if (record != null) {
                                    record.setCount4(1);
                                    reportStore.deleteReport(record);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError() {

                }

                @Override
                public void onResponse(String response) {

                }
            };
            // Queued before the track log, whatever that log's checks decide.
            LogCenter.getInstance().putLogToQueue(logReportRequest);
            // The extra track log is sent only when both checks pass. The event type selects the
            // code: start gives 3, pause 4 and fail 5. Any other code is still queued, with
            // logType left unset here.
            if (TrackLogUtils.isSourceFrom72(payload.sessionId)) {
                if (TrackLogUtils.isHandledType(payload.endTime)) {
                    LogEvent logTrackRequest = new LogEvent();
                    logTrackRequest.json = payload.sessionId;
                    switch (eventType) {
                        case EVENT_START:
                            // Start events also pass the source label to this helper before the
                            // log is queued.
                            TrackLogUtils.logIfSourceFrom72(logTrackRequest.json);
                            logTrackRequest.logType = 3;
                            break;

                        case EVENT_PAUSE:
                            logTrackRequest.logType = 4;
                            break;

                        case EVENT_FAIL:
                            logTrackRequest.logType = 5;
                            break;
                    }
                    LogCenter.getInstance().putLogToQueue(logTrackRequest);
                }
            }
        }
    }

    /**
     * Resends a payload built by toLogEntry. Its count holds the record id, so a successful upload
     * deletes that stored record. A null payload does nothing.
     */
    public static void submitLog(final EventPayload2 payload) {
        if (payload == null) {
            return;
        }

        final DownloadLogRequest logReportRequest = new DownloadLogRequest();
        logReportRequest.path = "/index.php?c=apiLog&d=addDownLog";
        logReportRequest.info = payload;
        logReportRequest.callback = new LogReportCallback() {

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onSuccess() {
                final DownloadReportStore dbStore = DownloadReportStore.getInstance();
                final DownloadReportDao reportManager = dbStore.getDownloadReportDao();

                if (reportManager != null) {
                    dbStore.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            DeviceRecord record = reportManager.load((long) payload.count);
                            if (record != null) {
                                record.setCount4(1);
                                dbStore.deleteReport(record);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {

            }
        };
        LogCenter.getInstance().putLogToQueue(logReportRequest);
    }

    /**
     * Reports the event, through ThreadUtils.runOnBackground, for every stored download whose URL
     * matches; the list is closed even if building a task throws.
     */
    public static void reportTaskByUrl(final int eventType, final String url) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Context context = AppHolder.getContext();
                final LazyList<MediaMetadata> logs = DownloadManager.getInstance().queryByUrl(url);
                if (logs != null) {
                    try {
                        if (logs.size() > 0) {
                            for (int i = 0; i < logs.size(); i++) {
                                final DownloadTask3.DownloadTaskBuilder builder = new DownloadTask3.DownloadTaskBuilder(logs.get(i), AppDownloadManager.getInstance());
                                final DownloadTask3 oldTask = builder.createTask(context, new DownloadStorage());
                                reportEvent(eventType, oldTask);
                            }
                        }
                    } finally {
                        logs.close();
                    }
                }
            }
        });

    }

    /**
     * Runs only when the record's count2 is 4. It treats typeName, set from the task checksum, as
     * an installed package name. If no such package exists, getApplicationInfo throws and nothing
     * changes.
     */
    private static void refreshFileStatus(@NonNull EventPayload2 payload, @NonNull DeviceRecord log) {
        if (log != null && BaseActivityHelper.unboxInt(log.getCount2()) == EVENT_FAIL) {
            try {
                String packageName = log.getTypeName();
                ApplicationInfo applicationInfo = AppHolder.getContext().getPackageManager().getApplicationInfo(packageName, 0);
                File sourceApkFile = new File(applicationInfo.sourceDir);
                DeviceRecord tmp = new DeviceRecord();
                tmp.setCookie(log.getSourcePath());
                tmp.setCount3(EVENT_FINISHED);
                DownloadReportStore reportStore = DownloadReportStore.getInstance();
                final LazyList<DeviceRecord> reports = reportStore.queryByNameAndType(tmp);
                // Compares against the first finished record for the same source path; without
                // one, the status is left as it is.
                if (reports != null && reports.size() > 0) {
                    try {
                        int oldFileStatus = BaseActivityHelper.unboxInt(log.getCount8());
                        if (reports.size() > 0) {
                            // 比较已安装文件与下载完成时记录的值
                            String originMd5 = reports.get(0).getRawPath();
                            String newMd5 = DeviceInfoUtils.fileMd5(sourceApkFile);
                            // count8 becomes 2 if either hash is empty, 0 if they match and 1 if
                            // they differ; e.g. an installed APK whose hash differs from the
                            // stored one gives 1.
                            if (TextUtils.isEmpty(originMd5) || TextUtils.isEmpty(newMd5)) {
                                log.setCount8(2);
                            } else if (originMd5.equals(newMd5)) {
                                log.setCount8(0);
                            } else {
                                log.setCount8(1);
                            }
                        }
                        int curFileStatus = BaseActivityHelper.unboxInt(log.getCount8());
                        if (payload != null) {
                            payload.orientation = curFileStatus;
                        }
                        // When the status changed, the stored record is deleted through the store.
                        if (oldFileStatus != curFileStatus) {
                            reportStore.deleteReport(log);
                        }
                    } finally {
                        reports.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a stored record field by field into an upload payload; null gives null. The record
     * must have an id, since count takes its int value, and submitLog relies on that to delete the
     * record after upload.
     */
    public static EventPayload2 toLogEntry(DeviceRecord log) {
        if (log == null) {
            return null;
        }
        EventPayload2 result = new EventPayload2();
        result.count = log.getId().intValue();
        result.model = log.getHash();
        result.appVersion = log.getVersion();
        result.osVersion = log.getSourceName();
        result.userAgent = log.getSourceUrl();
        result.packageName = log.getSourceType();
        result.height = BaseActivityHelper.unboxInt(log.getCount2());
        result.eventTag = log.getSourceAlias();
        result.sessionId = log.getSourceLabel();
        result.brand = log.getToken();
        result.networkType = log.getName();
        result.language = log.getAlias();
        result.width = BaseActivityHelper.unboxInt(log.getCount1());
        result.deviceId = log.getName();
        result.version = log.getSourcePath();
        result.channel = log.getMode();
        result.batteryLevel = BaseActivityHelper.unboxInt(log.getCount4());
        result.startTime = BaseActivityHelper.unboxInt(log.getCount10());
        result.message = log.getRawPath();
        result.code = BaseActivityHelper.unboxInt(log.getCount5());
        result.title = log.getTypeName();
        result.duration = log.getCount6();
        result.referrer = log.getCategory();
        result.priority = log.getCount3();
        result.extraData = log.getExtra();
        result.token = log.getKind();
        // Runs partway through the mapping; it may set orientation on the payload and update
        // count8 on the record or delete it.
        refreshFileStatus(result, log);
        result.lastError = log.getPathAlias();
        result.content = log.getLanguage();
        result.cookie = log.getCookie();
        result.url = log.getRegion();
        result.secondaryPriority = BaseActivityHelper.unboxInt(log.getCount9());
        result.endTime = BaseActivityHelper.unboxInt(log.getCount7());
        return result;
    }
}
