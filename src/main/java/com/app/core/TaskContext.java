package com.app.core;

import android.os.Environment;

import com.melrevik.libclean.core.base.IScanTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A scan run as a chain of steps. Each step hands its work to sub-tasks (BaseFileTask) through the
 * scheduler and counts them in pendingCount; a sub-task may submit further sub-tasks. While
 * dispatchStep submits them the step counts itself too, so a sub-task that finishes before the next
 * is counted can't end the step early. When the last of them reports back, the step is over: the
 * data factory syncs step + 1 into the result and dispatchStep is called with the step code, which
 * starts the next step or calls finish(). Step 1 starts the chain and finish() syncs 10000 (all
 * done).
 *
 * @param <T> the data factory that collects what the sub-tasks find
 */
public abstract class TaskContext<T extends BaseDataFactory<?, ?>> implements IScanTask<T> {

    public static final int STEP_START = 1;
    public static final int STEP_FINISH = 10000;

    private static final int STATUS_INIT = 0;
    private static final int STATUS_SCANNING = 1;
    private static final int STATUS_WAITING = 2;
    private static final int STATUS_FINISHED = 3;

    protected final ScanTaskScheduler scheduler;
    protected final AtomicInteger pendingCount = new AtomicInteger();
    protected T dataFactory;
    protected String taskName;
    /**
     * How long (ms) a finished scan stays valid: running the task again within it only reports the
     * stored result.
     */
    protected long protectTime;
    protected volatile int currentStep;
    public volatile boolean cancelled;
    /**
     * When set, a sub-task hands itself to submit instead of doing its work where it runs.
     */
    public volatile boolean async;

    private final Object stepLock = new Object();
    private volatile int status = STATUS_INIT;
    private int heldStep;
    /**
     * The step code the last sub-task reported while a step was being dispatched (0: none).
     */
    private volatile int finishedStep;
    private long finishTime;
    private StatisticsTimer timer;

    /**
     * Calls createResult, so subclasses must not rely on their own fields there.
     */
    public TaskContext(ScanTaskScheduler scheduler) {
        this.scheduler = scheduler;
        this.dataFactory = createResult();
    }

    protected abstract T createResult();

    /**
     * May return null: then no step times are reported.
     */
    protected abstract StatisticsTimer createTimer();

    /**
     * Called with 1 at the start and with the code of each step that is over.
     */
    protected abstract void dispatchStep(int step);

    /**
     * Called whenever the status or the step changes; may run on any thread.
     */
    public void onStatusChange() {
    }

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Counts the sub-task and runs it on the scheduler's pool.
     */
    public void submit(Runnable task) {
        if (task == null) {
            return;
        }
        pendingCount.incrementAndGet();
        scheduler.execute(task);
    }

    /**
     * Called by each sub-task when it is done (also when it failed or the task was stopped).
     */
    public void onTaskFinished(int taskId) {
        if (dataFactory != null) {
            dataFactory.sync(taskId);
        }
        finishedStep = taskId;
        if (pendingCount.decrementAndGet() <= 0) {
            pendingCount.set(0);
            scheduleStep(taskId);
        }
    }

    /**
     * Marks the step as over and dispatches it. While the task waits the step is held back until
     * reStart; after stop or finish it is dropped.
     */
    protected void scheduleStep(int step) {
        synchronized (stepLock) {
            if (cancelled || status == STATUS_INIT || status == STATUS_FINISHED) {
                return;
            }
            if (status == STATUS_WAITING) {
                heldStep = step;
                return;
            }
            if (step != STEP_START) {
                if (dataFactory != null) {
                    dataFactory.syncResultOnTaskCompleted(step + 1);
                }
                if (timer != null) {
                    timer.recordStep(step);
                }
            }
            currentStep = step;
        }
        onStatusChange();
        finishedStep = 0;
        pendingCount.incrementAndGet();
        dispatchStep(step);
        if (pendingCount.decrementAndGet() <= 0) {
            pendingCount.set(0);
            // its sub-tasks all finished while it was dispatching
            if (finishedStep != 0) {
                scheduleStep(finishedStep);
            }
        }
    }

    protected void finish() {
        synchronized (stepLock) {
            if (status == STATUS_WAITING) {
                heldStep = STEP_FINISH;
                return;
            }
            if (status != STATUS_SCANNING) {
                return;
            }
            status = STATUS_FINISHED;
            finishTime = System.currentTimeMillis();
            currentStep = STEP_FINISH;
        }
        if (dataFactory != null) {
            dataFactory.syncResultOnTaskCompleted(STEP_FINISH);
        }
        if (timer != null) {
            timer.report();
            timer.onEnd();
        }
        onStatusChange();
        notifyOtherTaskRun();
    }

    @Override
    public void run() {
        synchronized (stepLock) {
            if (status == STATUS_SCANNING) {
                return;
            }
            if (status == STATUS_WAITING) {
                // resumed by the scheduler
                status = STATUS_SCANNING;
            } else if (status == STATUS_FINISHED
                    && System.currentTimeMillis() - finishTime < protectTime) {
                // the stored result is still fresh
                onStatusChange();
                notifyOtherTaskRun();
                return;
            } else {
                cancelled = false;
                heldStep = 0;
                pendingCount.set(0);
                status = STATUS_SCANNING;
                if (dataFactory != null) {
                    dataFactory.reset();
                }
                timer = createTimer();
                if (timer != null) {
                    timer.start();
                }
                heldStep = STEP_START;
            }
        }
        resumeHeldStep();
    }

    private void resumeHeldStep() {
        int step;
        synchronized (stepLock) {
            step = heldStep;
            heldStep = 0;
        }
        onStatusChange();
        if (step == STEP_FINISH) {
            finish();
        } else if (step != 0) {
            scheduleStep(step);
        }
    }

    @Override
    public void reStart() {
        synchronized (stepLock) {
            if (status != STATUS_WAITING) {
                return;
            }
            status = STATUS_SCANNING;
        }
        resumeHeldStep();
    }

    @Override
    public void waiting() {
        synchronized (stepLock) {
            if (status != STATUS_SCANNING) {
                return;
            }
            status = STATUS_WAITING;
        }
        onStatusChange();
    }

    @Override
    public void stop() {
        synchronized (stepLock) {
            cancelled = true;
            heldStep = 0;
            pendingCount.set(0);
            status = STATUS_INIT;
        }
        onStatusChange();
    }

    /**
     * Leaves the scheduler and lets the first task still queued there go on.
     */
    @Override
    public void notifyOtherTaskRun() {
        if (scheduler != null) {
            scheduler.removeTask(this);
            scheduler.runFirstTask();
        }
    }

    @Override
    public boolean inInitStatus() {
        return status == STATUS_INIT;
    }

    @Override
    public boolean isWaiting() {
        return status == STATUS_WAITING;
    }

    @Override
    public boolean isScanning() {
        return status == STATUS_SCANNING;
    }

    @Override
    public boolean isScanFinish() {
        return status == STATUS_FINISHED;
    }

    @Override
    public void setProtectTime(long time) {
        this.protectTime = time;
    }

    @Override
    public T getDataFactory() {
        return dataFactory;
    }
}
