/*
 * Times a sequence of named steps and reports the total and per-step durations as one statistics
 * event. start resets the totals, recordStep adds the time elapsed since the previous step, and
 * report sends the result. start must run before recordStep or report, because it creates the step
 * log.
 */
package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public abstract class StatisticsTimer {
    private long totalCost = 0;
    private long lastStepTime = 0;
    private StringBuilder stepLog;
    protected String pageName;
    protected String type;

    public void start() {
        totalCost = 0;
        lastStepTime = System.currentTimeMillis();
        stepLog = new StringBuilder();
    }

    protected abstract String stepName(int step);

    public void onEnd() {
    }

    public StatisticsTimer() {
        // These abstract calls run during construction, before a subclass's own field
        // initializers, so implementations should not rely on those fields.
        pageName = defaultPageName();
        type = defaultType();
    }

    protected abstract String defaultPageName();

    protected abstract String defaultType();

    public void resetStepTimer() {
        lastStepTime = System.currentTimeMillis();
    }

    public void recordStep(int step) {
        // step 10000 is not timed
        if (step == TaskContext.STEP_FINISH) {
            return;
        }
        long duration = System.currentTimeMillis() - lastStepTime;
        lastStepTime = System.currentTimeMillis();
        totalCost += duration;
        // With steps taking 120 ms and 80 ms, totalCost becomes 200 and the log reads
        // name1=120;name2=80;.
        stepLog.append(stepName(step)).append("=").append(duration).append(";");
    }

    public void report() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("scancore")
                .setPageName(pageName)
                .setType(type)
                .setColumn1(totalCost + "")
                .setColumn2(stepLog.toString())
                .build());
    }
}
