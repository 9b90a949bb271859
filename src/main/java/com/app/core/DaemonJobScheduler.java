/*
 * Schedules persisted JobScheduler jobs that start DaemonJobService, through a process-wide
 * singleton that is created lazily. startSuspend stores a polling interval and, like stopSuspend,
 * goes through setSuspended. setSuspended switches the service component on or off, then cancels
 * all four job ids and, when enabling, schedules them again. Three of the jobs wait 590,000 ms and
 * then need device idle, charging or an unmetered network; the fourth runs at the stored interval
 * once any network is present. resumeSuspend re-enables the component and reschedules only that
 * interval job, and any exception raised while scheduling is printed and swallowed.
 */
package com.app.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenretec.os.daemon.job.DaemonJobService;
import com.zenretec.os.daemon.util.BrandUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DaemonJobScheduler {
  /**
   * Job ids passed to JobInfo.Builder; each maps to one case in scheduleJob.
   */
  private final int JOB_ID_DEVICE_IDLE = 100;
  private final int JOB_ID_CHARGING = 101;
  private final int JOB_ID_NETWORK = 102;
  private final int JOB_ID_SUSPEND = 103;
  /**
   * 590,000 ms, that is ten minutes less ten seconds; it is set once and used as the delay of the
   * idle, charging and network jobs.
   */
  private final long minLatencyMs;

  /**
   * Seconds between runs of JOB_ID_SUSPEND; set by startSuspend and read each time that job is
   * built, including from resumeSuspend.
   */
  private long intervalSeconds;
  /**
   * Cached system service; other methods read this field directly only after calling
   * getJobScheduler.
   */
  private JobScheduler jobScheduler;

  private static volatile DaemonJobScheduler instance = null;

  /**
   * Double-checked locking: the volatile field lets the unlocked first check see a fully built
   * instance, and the lock creates only one.
   */
  public static DaemonJobScheduler getInstance() {
    if (instance == null) {
      synchronized (DaemonJobScheduler.class) {
        if (instance == null) {
          instance = new DaemonJobScheduler();
        }
      }
    }
    return instance;
  }

  private DaemonJobScheduler() {
    minLatencyMs =
        TimeUnit.MINUTES.toMillis(10L) - TimeUnit.SECONDS.toMillis(
        10L);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private JobScheduler getJobScheduler() {
    // Looked up only while null; if the lookup throws, the field stays null and callers get null.
    if (jobScheduler == null) {
      try {
        jobScheduler = (JobScheduler) AppContextHolder.getContext()
            .getSystemService(Context.JOB_SCHEDULER_SERVICE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return jobScheduler;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void cancelJob(JobScheduler jobScheduler, int jobId) {
    try {
      JobInfo jobInfo = null;
      // getPendingJob exists from API 24, so older releases scan the whole pending list for the
      // id.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        jobInfo = jobScheduler.getPendingJob(jobId);
      } else {
        for (JobInfo item : jobScheduler.getAllPendingJobs()) {
          if (item.getId() == jobId) {
            jobInfo = item;
          }
        }
      }
      // A job is cancelled only if it is actually pending.
      if (jobInfo != null) {
        jobScheduler.cancel(jobId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void scheduleJob(JobScheduler jobScheduler, int jobId) {
    try {
      ComponentName componentName =
          new ComponentName(AppContextHolder.getContext(), DaemonJobService.class);
      JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
      switch (jobId) {
        case JOB_ID_DEVICE_IDLE: {
          builder.setMinimumLatency(minLatencyMs);
          builder.setRequiresDeviceIdle(true);
          break;
        }
        case JOB_ID_CHARGING: {
          builder.setMinimumLatency(minLatencyMs);
          builder.setRequiresCharging(true);
          break;
        }
        case JOB_ID_NETWORK: {
          builder.setMinimumLatency(minLatencyMs);
          builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
          break;
        }
        case JOB_ID_SUSPEND: {
          // Latency equals deadline, so a 60 s interval makes the job due at exactly 60,000 ms.
          builder.setMinimumLatency(intervalSeconds * 1000L);
          builder.setOverrideDeadline(intervalSeconds * 1000L);
          builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
          builder.setRequiresDeviceIdle(false);
          builder.setRequiresCharging(false);
          break;
        }
        // Any other id returns before the build step, so nothing is scheduled for it.
        default: {
          return;
        }
      }
      // Asks the system to keep the job across reboots.
      builder.setPersisted(true);
      JobInfo jobInfo = builder.build();
      jobScheduler.schedule(jobInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setSuspended(boolean enable) {
    // Below API 24, on brands that BrandUtil flags, both start and stop only write a log line.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
        && (BrandUtil.isJobLimitedBrand() || BrandUtil.isJobRestrictedBrand())) {
      LogHelper.info("ActivateJobScheduler",
          (!enable ? "stop" : "start") + " suspend，system is not support");
    } else if (getJobScheduler() == null) {
      LogHelper.warn("ActivateJobScheduler",
          (!enable ? "stop" : "start") + " suspend，jobScheduler is null");
    } else {
      if (enable) {
        // A non-positive interval ends the start before the component or any job is touched.
        if (intervalSeconds <= 0) {
          LogHelper.warn("ActivateJobScheduler", "start suspend，params invalid");
          return;
        }
        LogHelper.info("ActivateJobScheduler", "start success，interval:" + intervalSeconds
                + "s");
      } else {
        LogHelper.info("ActivateJobScheduler", "stop success");
      }
      ComponentEnabler.setComponentEnabled(AppContextHolder.getContext(),
          DaemonJobService.class, enable);
      List<Integer> jobIdList = Arrays.asList(JOB_ID_SUSPEND, JOB_ID_DEVICE_IDLE, JOB_ID_CHARGING,
          JOB_ID_NETWORK);
      // Every id is cancelled first, so a start replaces the old jobs and a stop leaves none
      // pending.
      for (Integer jobId : jobIdList) {
        cancelJob(jobScheduler, jobId);
        if (enable) {
          scheduleJob(jobScheduler, jobId);
        }
      }
    }
  }

  /**
   * 开启轮询服务
   *
   * @param second 轮询间隔时间
   */
  public void startSuspend(long second) {
    // The interval is set before setSuspended because scheduleJob reads it for the suspend job.
    this.intervalSeconds = second;
    setSuspended(true);
  }

  /**
   * 恢复轮训服务
   */
  public void resumeSuspend() {
    if (!KeepAliveManager.isFeatureEnabled("ActivateJobScheduler")) {
      return;
    }
    ComponentEnabler.setComponentEnabled(AppContextHolder.getContext(),
        DaemonJobService.class, true);
    // This call fills the jobScheduler field used on the next two lines.
    if (getJobScheduler() == null) {
      return;
    }
    // Only the interval job is rescheduled, using the interval stored by the last startSuspend.
    cancelJob(jobScheduler, JOB_ID_SUSPEND);
    scheduleJob(jobScheduler, JOB_ID_SUSPEND);
  }

  /**
   * 停止轮询服务
   */
  public void stopSuspend() {
    setSuspended(false);
  }
}
