/* Stand-in for the report-log library (com.melrevik.os.xlog): the interfaces its report centre
 * implements and its callers use. */
package com.melrevik.os.xlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sends report data to the report servers. */
public interface LogView {
    void sendReportData(String url, Map<String, String> headers, Map<String, String> params, boolean useNewApi, int method,
                        LogReportCallback callback);

    void sendReportDataTo360(ArrayList<String> urls, LogReportCallback callback);

    void sendReportDataToTimewit(List<String> urls, LogReportCallback callback);
}
