package com.app.core;

import android.os.Handler;

import com.melrevik.os.xlog.LogReportCallback;
import com.melrevik.os.xlog.LogView;

import java.util.HashMap;
import java.util.Map;

/**
 * One log report queued on LogCenter: its handler thread calls {@link #prepareReport(Handler)} and then
 * {@link #sendReport(LogView)}. path is the report's url (relative to the api host or absolute), sent with
 * params (and headers) by method 0 (POST) or another value (GET) when useNewApi is set, else posted to
 * the api.
 */
public abstract class BaseReportTask {

    public String path;
    public Map<String, String> headers;
    public final Map<String, String> params = new HashMap<>();
    public boolean useNewApi;
    public int method;
    public LogReportCallback callback;

    public abstract Map<String, String> getReportParams();

    public abstract void prepareReport(Handler handler);

    public abstract void sendReport(LogView logView);
}
