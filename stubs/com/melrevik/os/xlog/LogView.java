package com.melrevik.os.xlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the log-report library's sender (com.melrevik.os.xlog, not in the checkout): the side that
 * puts a report on the network. The app's LogCenter implements it.
 */
public interface LogView {

    void sendReportData(String url, Map<String, String> headers, Map<String, String> params, boolean useNewApi,
                        int method, LogReportCallback callback);

    void sendReportDataTo360(ArrayList<String> urls, LogReportCallback callback);

    void sendReportDataToTimewit(List<String> urls, LogReportCallback callback);
}
