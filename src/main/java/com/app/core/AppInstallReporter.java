/*
 * Builds the list of report URLs for one install-flow stage from a JSON record, hands it to a
 * LogView for sending, and logs statistic events around the send. Callers set reportType and
 * reportJson, then call prepareReport to fill title and reportUrls, then call sendReport, which
 * reads those fields. The click event is logged when sending starts, and a success or fail event
 * is logged from the send callback. Each event method maps the stage to its own labels and drops
 * types it does not know.
 */
package com.app.core;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.os.xlog.LogReportCallback;
import com.melrevik.os.xlog.LogView;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInstallReporter extends BaseReportTask {
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_START_DOWNLOAD = 2;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_START = 4;
    public static final int TYPE_INSTALL = 5;

    /**
     * Selects which URL array is read and which events are logged. The default 0 matches no case
     * anywhere, so no URL list is built and all three event methods return without sending.
     */
    public int reportType = 0;
    /**
     * JSON object holding a title plus one URL array per stage. When it is null or empty,
     * prepareReport returns without touching any state.
     */
    public String reportJson;

    private String title;
    /**
     * Filled by prepareReport from the current stage's array. It stays null when that stage has no
     * key here (TYPE_START) or the key is absent.
     */
    private List<String> reportUrls;

    @Override
    public Map<String, String> getReportParams() {
        // Returns null; the data for this report is carried in reportUrls instead.
        return null;
    }

    @Override
    public void prepareReport(Handler handler) {
        if (TextUtils.isEmpty(reportJson)) {
            return;
        }
        try {
            // A malformed string throws here. The catch below prints it, and reportUrls keeps its
            // earlier value.
            JSONObject jsonObject = new JSONObject(reportJson);
            title = jsonObject.optString("title");
            JSONArray jsonArray = null;
            // TYPE_START has no case, so for that type jsonArray stays null and the list is not
            // built.
            switch (reportType) {
                case TYPE_SHOW:
                    jsonArray = jsonObject.optJSONArray("imprUrl");
                    break;
                case TYPE_START_DOWNLOAD:
                    jsonArray = jsonObject.optJSONArray("downStartUrl");
                    break;
                case TYPE_DOWNLOAD:
                    jsonArray = jsonObject.optJSONArray("downFinishUrl");
                    break;
                case TYPE_INSTALL:
                    jsonArray = jsonObject.optJSONArray("installFinishUrl");
                    break;
            }
            if (jsonArray != null) {
                reportUrls = new ArrayList<>();
                // optString yields a string for every index, so the list has one entry per array
                // element; for example, an array of two URLs gives a list of size 2.
                for (int i = 0; i < jsonArray.length(); i++) {
                    reportUrls.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendReport(@NonNull LogView logView) {
        if (logView != null) {
            // The click event is logged before the send, whatever its outcome. For TYPE_SHOW it
            // logs nothing, because sendClickEvent has no case for that type.
            sendClickEvent();
            // The callback maps the send result onto a success or fail statistic; onResponse is
            // ignored.
            logView.sendReportDataToTimewit(reportUrls, new LogReportCallback() {
                @Override
                public void onError() {
                    sendFailEvent();
                }

                @Override
                public void onSuccess() {
                    sendSuccessEvent();
                }

                @Override
                public void onResponse(String response) {

                }
            });
        }
    }

    private void sendClickEvent() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setType("cleanTab")
                .setPageName("appNecessary")
                .setColumn1(title);
        // Each stage gets its own action id; "loading" stands for download started. TYPE_SHOW and
        // unknown types return before anything is sent.
        switch (reportType) {
            case TYPE_INSTALL:
                builder.setActionId("install");
                break;
            case TYPE_DOWNLOAD:
                builder.setActionId("download");
                break;
            case TYPE_START_DOWNLOAD:
                builder.setActionId("loading");
                break;
            case TYPE_START:
                builder.setActionId("start");
                break;
            default:
                return;
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void sendSuccessEvent() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("success")
                .setType("shidai")
                .setColumn1(title);
        // sendFailEvent uses the same stage-to-page mapping and differs only in the action id.
        // TYPE_START and unknown types send nothing.
        switch (reportType) {
            case TYPE_SHOW:
                builder.setPageName("showReport");
                break;
            case TYPE_START_DOWNLOAD:
                builder.setPageName("startDownloadReport");
                break;
            case TYPE_DOWNLOAD:
                builder.setPageName("downloadReport");
                break;
            case TYPE_INSTALL:
                builder.setPageName("installReport");
                break;
            default:
                return;
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void sendFailEvent() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("fail")
                .setType("shidai")
                .setColumn1(title);
        switch (reportType) {
            case TYPE_SHOW:
                builder.setPageName("showReport");
                break;
            case TYPE_START_DOWNLOAD:
                builder.setPageName("startDownloadReport");
                break;
            case TYPE_DOWNLOAD:
                builder.setPageName("downloadReport");
                break;
            case TYPE_INSTALL:
                builder.setPageName("installReport");
                break;
            default:
                return;
        }
        StatisticSpec.sendNewEvent(builder.build());
    }
}
