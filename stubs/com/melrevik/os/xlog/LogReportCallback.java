package com.melrevik.os.xlog;

/**
 * Stand-in for the log-report library's result callback (com.melrevik.os.xlog, not in the checkout):
 * told of the server's reply and of the report's success or failure.
 */
public interface LogReportCallback {

    void onResponse(String response);

    void onSuccess();

    void onError();
}
