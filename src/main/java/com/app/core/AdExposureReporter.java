/*
 * Batches ad exposure reports. Each ordinary instance queues its JSON into a static list through
 * prepareReport, and the first item queued posts one sendNow instance to the handler after 1000
 * ms. When that instance's sendReport runs, getReportParams drains every queued report into a
 * single extraInfo JSON array. reportScheduled is then cleared so the next report starts a new
 * batch.
 */
package com.app.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melrevik.os.xlog.LogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdExposureReporter extends BaseReportTask {

    public String reportJson;
    public int reportType;
    public boolean sendNow = false;
    public static int reportDelayMillis = 1000;
    public static int defaultReportType;
    public static int defaultExposureType = 1;
    public static final String AD_EXPOSURE_PATH = "/index.php?c=apiLog&d=reportAdExposure";
    /**
     * Shared by all instances; prepareReport fills it and only drainPendingReports empties it.
     */
    private static List<String> pendingReports = new ArrayList();
    /**
     * True while a batch sender is waiting in the handler queue; prepareReport uses it to post at
     * most one sender per batch.
     */
    public static boolean reportScheduled;

    public AdExposureReporter() {
        this.reportType = defaultReportType;
    }

    private String[] drainPendingReports() {
        int count = pendingReports.size();
        if (count == 0) {
            return null;
        }
        String[] reportJsons = new String[count];
        pendingReports.toArray(reportJsons);
        pendingReports.clear();
        return reportJsons;
    }

    @Override
    public Map<String, String> getReportParams() {
        params.clear();
        // Gson writes the drained strings as a JSON array; an empty queue gives null, which Gson
        // writes as "null".
        params.put("extraInfo", new Gson().toJson(drainPendingReports()));
        return params;
    }

    // Queues the report and schedules a single delayed batch send
    @Override
    public void prepareReport(Handler handler) {
        // The sendNow instance is never queued, which keeps the batch sender out of its own batch.
        if (this.sendNow || TextUtils.isEmpty(this.reportJson) || handler == null) {
            return;
        }
        try {
            JSONObject reportObj = new JSONObject(this.reportJson);
            // A reportJson that is not a JSON object throws here, and that report is silently
            // dropped.
            reportObj.put("reportType2345", this.reportType);
            pendingReports.add(reportObj.toString());
            if (!reportScheduled) {
                reportScheduled = true;
                AdExposureReporter reporter = new AdExposureReporter();
                reporter.path = AD_EXPOSURE_PATH;
                reporter.reportJson = this.reportJson;
                reporter.reportType = this.reportType;
                reporter.sendNow = true;
                Message msg = handler.obtainMessage();
                msg.obj = reporter;
                handler.sendMessageDelayed(msg, 1000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void sendReport(@NonNull LogView logView) {
        if (this.sendNow && logView != null) {
            Map<String, String> params = getReportParams();
            // Cleared before sending, so reports queued after the drain schedule a fresh batch.
            reportScheduled = false;
            logView.sendReportData(this.path, this.headers, params, this.useNewApi, this.method, this.callback);
        }
    }
}
