package com.app.core;

import android.os.Handler;
import android.text.TextUtils;

import com.melrevik.os.xlog.LogView;

import java.util.Map;

/**
 * Track log of a download or exposure of a source-72 item: the item's json and the step (logType 1
 * exposure, 2 click, 3 start, 4 pause, 5 fail) are posted to the api's log path.
 */
public class LogEvent extends BaseReportTask {

    public static final String TRACK_LOG_PATH = "/index.php?c=apiLog&d=addTrackLog";

    public String json;
    public int logType;

    public LogEvent() {
        path = TRACK_LOG_PATH;
    }

    @Override
    public Map<String, String> getReportParams() {
        return params;
    }

    @Override
    public void prepareReport(Handler handler) {
        params.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        params.put("logType", String.valueOf(logType));
        params.put("extraInfo", json);
    }

    @Override
    public void sendReport(LogView logView) {
        if (logView != null && !params.isEmpty()) {
            logView.sendReportData(path, headers, getReportParams(), useNewApi, method, callback);
        }
    }
}
