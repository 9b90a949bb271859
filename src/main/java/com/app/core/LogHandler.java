package com.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrevik.os.xlog.LogView;

/**
 * LogCenter's looper handler: each message carries a BaseReportTask, which is prepared on this thread
 * (it may post itself again, delayed) and then handed to the log view to send.
 */
public class LogHandler extends Handler {

    private LogView logView;

    public LogHandler(Looper looper) {
        super(looper);
    }

    public void setLogView(LogView logView) {
        this.logView = logView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof BaseReportTask)) {
            return;
        }
        BaseReportTask task = (BaseReportTask) msg.obj;
        try {
            task.prepareReport(this);
            if (logView != null) {
                task.sendReport(logView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
