package com.zenretec.os.daemon.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.app.core.KeepAliveManager;

/**
 * Target of the keep-alive jobs DaemonJobScheduler schedules; each run is a keep-alive trigger.
 */
public class DaemonJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        KeepAliveManager.notifyAlive(this, "jobscheduler");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
