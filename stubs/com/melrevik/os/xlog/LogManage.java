/* Stand-in for the report-log library (com.melrevik.os.xlog): the interfaces its report centre
 * implements and its callers use. */
package com.melrevik.os.xlog;

import com.app.core.BaseReportTask;

/** Queue of report tasks. */
public interface LogManage {
    void putLogToQueue(BaseReportTask task);
}
