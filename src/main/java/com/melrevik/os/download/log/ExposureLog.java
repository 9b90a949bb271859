/*
 * Sends ad exposure reports and drops repeats, through one lazily created instance behind
 * getInstance. A report string is JSON text. Ones SourceFromParser marks as source 130 go to
 * LogCenter as AppInstallReporter entries. The others become AdExposureReporter entries or, in
 * logExposure, a direct reportPostLog call, and those TrackLogUtils marks as source 72 also queue
 * a LogEvent. Repeats are tracked two ways: loggedHashes holds hash codes from logExposure, and
 * weak per-object sets hold the strings already sent or recorded for each object, so a set goes
 * away once its object is collected.
 */
package com.melrevik.os.download.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.app.core.AdExposureReporter;
import com.app.core.AppInstallReporter;
import com.app.core.Downloads;
import com.app.core.LogCenter;
import com.app.core.LogEvent;
import com.app.core.SourceFromParser;
import com.app.core.ThreadUtils;
import com.app.core.TrackLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class ExposureLog {
    private final static String TAG = "ExposureLog";
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     * The second null check stops two threads that both saw null from creating two.
     */
    private static volatile ExposureLog instance;
    private Map<Object, HashSet<String>> exposureSetsByObject;
    private List<Integer> loggedHashes;
    private Map<Object, HashSet<String>> recordedSetsByObject;

    private ExposureLog() {
        this.exposureSetsByObject = new WeakHashMap<Object, HashSet<String>>();
        this.loggedHashes = new ArrayList<>();
        this.recordedSetsByObject = new WeakHashMap<Object, HashSet<String>>();
    }

    public static ExposureLog getInstance() {
        if (instance == null) {
            synchronized (ExposureLog.class) {
                if (instance == null) {
                    instance = new ExposureLog();
                }
            }
        }
        return instance;
    }

    public void warmUp() {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Reads the map size on a background thread; size() may purge stale entries, so it
                // holds the map's lock.
                synchronized (ExposureLog.this.exposureSetsByObject) {
                    ExposureLog.this.exposureSetsByObject.size();
                }
            }
        });
    }

    public void logExposure(String reportJson) {
        if (!TextUtils.isEmpty(reportJson)) {
            int hashCode = reportJson.hashCode();
            // The check compares hash codes only, and the hash is stored before anything is sent,
            // so the same string passed again is dropped even when the send below throws.
            if (this.loggedHashes.contains(Integer.valueOf(hashCode))) {
                return;
            }
            this.loggedHashes.add(Integer.valueOf(hashCode));
            // Source-130 reports return here and never reach the source-72 check below.
            if (SourceFromParser.isSourceFrom130(reportJson)) {
                AppInstallReporter appInstallReporter = new AppInstallReporter();
                appInstallReporter.reportJson = reportJson;
                appInstallReporter.reportType = 1;
                LogCenter.getInstance().putLogToQueue(appInstallReporter);
                return;
            } else {
                try {
                    JSONObject extraInfo = new JSONObject(reportJson);
                    extraInfo.put("reportType2345", AdExposureReporter.defaultReportType);

                    Map<String, String> reportParams = new HashMap<>();
                    // For reportJson {"id":5}, the param becomes a JSON array holding one string,
                    // the object text with reportType2345 added:
                    // ["{\"id\":5,\"reportType2345\":N}"], where N is defaultReportType.
                    reportParams.put("extraInfo", new Gson().toJson(new String[]{extraInfo.toString()}));

                    // execute() is called in place instead of queuing through LogCenter, and its
                    // result is not read. Any throw, including a JSON parse error above, ends in
                    // the catch, and the source-72 step still runs.
                    Downloads.getDownloadApi().reportPostLog(reportParams, "/index.php?c=apiLog&d=reportAdExposure").execute();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (TrackLogUtils.isSourceFrom72(reportJson)) {
                LogEvent logEvent = new LogEvent();
                logEvent.json = reportJson;
                logEvent.logType = 1;
                LogCenter.getInstance().putLogToQueue(logEvent);
            }
        }
    }

    public interface ExposureSuccess {
        void onSuccess();
    }

    /**
     * success runs only when the report was accepted, that is, the first time this string is seen
     * for this object; a null success is allowed.
     */
    public void logExposureWithCallback(String reportJson, int reportType, Object object, ExposureSuccess success) {
        if (logExposureForObjectWithType(reportJson, reportType, object) && success != null) {
            success.onSuccess();
        }
    }

    /**
     * Sends without any repeat check, using the localeId string as the report JSON and
     * impressionType as its type; returns false only for an empty string.
     */
    public boolean reportExposure(String localeId, int impressionType) {
        if (TextUtils.isEmpty(localeId)) {
            return false;
        }
        if (SourceFromParser.isSourceFrom130(localeId)) {
            AppInstallReporter appInstallReporter = new AppInstallReporter();
            appInstallReporter.reportJson = localeId;
            appInstallReporter.reportType = 1;
            LogCenter.getInstance().putLogToQueue(appInstallReporter);
            return true;
        }
        AdExposureReporter adExposureReporter = new AdExposureReporter();
        adExposureReporter.path = "/index.php?c=apiLog&d=reportAdExposure";
        adExposureReporter.reportJson = localeId;
        adExposureReporter.reportType = impressionType;
        LogCenter.getInstance().putLogToQueue(adExposureReporter);
        if (TrackLogUtils.isSourceFrom72(localeId)) {
            LogEvent logEvent = new LogEvent();
            logEvent.json = localeId;
            logEvent.logType = 1;
            LogCenter.getInstance().putLogToQueue(logEvent);
        }
        return true;
    }

    public boolean logExposureForObject(String reportJson, Object object) {
        return logExposureForObjectWithType(reportJson, AdExposureReporter.defaultReportType, object);
    }

    public boolean logExposureForObjectWithType(String reportJson, int reportType, Object object) {
        if (TextUtils.isEmpty(reportJson)) {
            return false;
        }
        // loggedHashes is read here but never written, so a string already passed to logExposure
        // is refused, while one sent here can still go through logExposure later.
        if (this.loggedHashes.contains(Integer.valueOf(reportJson.hashCode()))) {
            return false;
        }
        HashSet<String> reports;
        // The string is claimed in the object's set under the map's lock before reporting, so of
        // two threads passing the same object and string, only one gets true. WeakHashMap allows a
        // null key, so every null object shares one set.
        synchronized (this.exposureSetsByObject) {
            reports = this.exposureSetsByObject.get(object);
            if (reports == null) {
                reports = new HashSet<>();
                this.exposureSetsByObject.put(object, reports);
            } else if (reports.contains(reportJson)) {
                return false;
            }
            reports.add(reportJson);
        }
        if (SourceFromParser.isSourceFrom130(reportJson)) {
            AppInstallReporter appInstallReporter = new AppInstallReporter();
            appInstallReporter.reportJson = reportJson;
            appInstallReporter.reportType = 1;
            LogCenter.getInstance().putLogToQueue(appInstallReporter);
            return true;
        }
        AdExposureReporter adExposureReporter = new AdExposureReporter();
        adExposureReporter.path = "/index.php?c=apiLog&d=reportAdExposure";
        adExposureReporter.reportJson = reportJson;
        adExposureReporter.reportType = reportType;
        LogCenter.getInstance().putLogToQueue(adExposureReporter);
        if (TrackLogUtils.isSourceFrom72(reportJson)) {
            LogEvent logEvent = new LogEvent();
            logEvent.json = reportJson;
            logEvent.logType = 1;
            LogCenter.getInstance().putLogToQueue(logEvent);
        }
        return true;
    }

    /**
     * Same per-object repeat rule as logExposureForObjectWithType, but on its own map; it sends
     * nothing and takes no lock, and true means the string is new for this object.
     */
    public boolean recordExposure(String reportLocale, Object object) {
        if (TextUtils.isEmpty(reportLocale)) {
            return false;
        }
        HashSet<String> reports = this.recordedSetsByObject.get(object);
        if (reports == null) {
            reports = new HashSet<>();
            this.recordedSetsByObject.put(object, reports);
        } else if (reports.contains(reportLocale)) {
            return false;
        }
        reports.add(reportLocale);
        return true;
    }
}
