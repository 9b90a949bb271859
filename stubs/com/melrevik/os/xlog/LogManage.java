package com.melrevik.os.xlog;

import com.app.core.BaseReportTask;

/**
 * Stand-in for the log-report library's queue (com.melrevik.os.xlog, not in the checkout): takes report
 * tasks to be prepared and sent in order. The app's LogCenter implements it.
 */
public interface LogManage {

    void putLogToQueue(BaseReportTask task);
}
