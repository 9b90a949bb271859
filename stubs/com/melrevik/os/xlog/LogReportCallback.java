/* Stand-in for the report-log library (com.melrevik.os.xlog): the interfaces its report centre
 * implements and its callers use. */
package com.melrevik.os.xlog;

/** Outcome of one report request. */
public interface LogReportCallback {
    void onSuccess();

    void onError();

    void onResponse(String response);
}
