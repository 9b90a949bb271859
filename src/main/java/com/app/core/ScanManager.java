/*
 * Process-wide registry and entry point for scan tasks, addressed by the integer TASK_TYPE
 * constants. init builds one shared ScanTaskScheduler and fourteen tasks, each handed that
 * scheduler. The static methods resolve a type to its task through getTask and forward calls,
 * telling the scheduler when a task starts or stops. Until init runs every lookup yields null, so
 * status checks return false or null, subscriptions are dropped and isInInitStatus reports true.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.IScanTask;
import com.melrevik.libclean.core.base.ScanTaskObserver;

public class ScanManager {
    /**
     * Fifteen type codes map onto fourteen tasks, because types 4 and 5 share one task; the
     * declaration order here carries no meaning.
     */
    public static final int TASK_TYPE_1 = 1;
    public static final int TASK_TYPE_2 = 2;
    public static final int TASK_TYPE_3 = 3;
    public static final int TASK_TYPE_8 = 8;
    public static final int TASK_TYPE_5 = 5;
    public static final int TASK_TYPE_4 = 4;
    public static final int TASK_TYPE_6 = 6;
    public static final int TASK_TYPE_7 = 7;
    public static final int TASK_TYPE_10 = 10;
    public static final int TASK_TYPE_9 = 9;
    public static final int TASK_TYPE_11 = 11;
    public static final int TASK_TYPE_13 = 13;
    public static final int TASK_TYPE_12 = 12;
    public static final int TASK_TYPE_14 = 14;
    public static final int TASK_TYPE_15 = 15;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ScanManager instance;
    private IScanTask<?> apkTask;
    private IScanTask<?> systemCacheTask;
    private IScanTask<?> bigFileTask;
    private IScanTask<?> junkTask;
    private IScanTask<?> memoryTask;
    private IScanTask<?> residueTask;
    private IScanTask<?> adTask;
    private IScanTask<?> uninstallTask;
    private IScanTask<?> sdkTask;
    private IScanTask<?> tempFileTask;
    private IScanTask<?> emptyFolderTask;
    private IScanTask<?> duplicateTask;
    private IScanTask<?> obsoleteApkTask;
    private IScanTask<?> storageTask;
    /**
     * Created once by init and shared by every task.
     */
    private ScanTaskScheduler listener;


    /**
     * Defaults to 5 until init replaces it; getMode reports this field.
     */
    private int mode = 5;

    private ScanManager() {

    }

    public static boolean isScanning(int type) {
        IScanTask task = getInstance().getTask(type);
        if (task != null) {
            return task.isScanning();
        } else {
            return false;
        }
    }

    private void notifyTaskAdded(IScanTask<?> task) {
        if (listener != null && task != null) {
            listener.addTask(task);
        }
    }

    private void notifyTaskStarted(IScanTask<?> task) {
        if (listener != null) {
            listener.suspendOtherTasks(task);
        }
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each creating a manager.
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the type is unknown, init has not run, or the task has no data factory;
     * otherwise the factory supplies the result.
     */
    public static IScanResult<?> getScanResult(int type) {
        IScanTask task = getInstance().getTask(type);
        if (task == null) {
            return null;
        }
        BaseDataFactory factory = task.getDataFactory();
        if (factory == null) {
            return null;
        }
        return factory.getScanResult();
    }

    public static int getMode() {
        return getInstance().mode;
    }

    /**
     * Every lookup, including read-only status checks, may change state. If the system cache task
     * is a MainScanTask, asking for type 4 turns its weak observer mode off and type 5 turns it
     * on. Unmatched types return null.
     */
    @SuppressWarnings("ConstantConditions")
    private IScanTask<?> getTask(int type) {
        switch (type) {
            case TASK_TYPE_1:
                return junkTask;
            case TASK_TYPE_2:
                return apkTask;
            case TASK_TYPE_3:
                return memoryTask;
            case TASK_TYPE_4:
                if (systemCacheTask instanceof MainScanTask) {
                    ((MainScanTask) systemCacheTask).setWeakObserverMode(false);
                }
                return systemCacheTask;
            case TASK_TYPE_5:
                if (systemCacheTask instanceof MainScanTask) {
                    ((MainScanTask) systemCacheTask).setWeakObserverMode(true);
                }
                return systemCacheTask;
            case TASK_TYPE_6:
                return residueTask;
            case TASK_TYPE_7:
                return adTask;
            case TASK_TYPE_8:
                return bigFileTask;
            case TASK_TYPE_9:
                return uninstallTask;
            case TASK_TYPE_10:
                return sdkTask;
            case TASK_TYPE_11:
                return tempFileTask;
            case TASK_TYPE_12:
                return emptyFolderTask;
            case TASK_TYPE_13:
                return duplicateTask;
            case TASK_TYPE_14:
                return obsoleteApkTask;
            case TASK_TYPE_15:
                return storageTask;
        }

        return null;
    }

    /**
     * False both for an unknown type and for a task that has not finished.
     */
    public static boolean isScanFinished(int type) {
        IScanTask task = getInstance().getTask(type);
        return task != null && task.isScanFinish();
    }

    public static boolean isWaiting(int type) {
        IScanTask task = getInstance().getTask(type);
        if (task != null) {
            return task.isWaiting();
        } else {
            return false;
        }
    }

    /**
     * Asks the scheduler to run the task now first in its queue.
     */
    private void notifyQueueChanged() {
        if (listener != null) {
            listener.runFirstTask();
        }
    }

    private void notifyTaskFinished(IScanTask<?> task) {
        if (listener != null && task != null) {
            listener.removeTask(task);
        }
    }

    /**
     * The steps run in order: the task is registered with the scheduler, the scheduler suspends
     * the others, and only then does the task run. An unknown type does nothing.
     */
    public static void runTask(int type) {
        IScanTask task = getInstance().getTask(type);
        if (task != null) {
            getInstance().notifyTaskAdded(task);
            getInstance().notifyTaskStarted(task);
            task.run();
        }
    }

    /**
     * An unknown type, or a manager before init, ignores the call.
     */
    public static void setProtectTime(int type, long time) {
        IScanTask task = ScanManager.getInstance().getTask(type);
        if (task == null) {
            return;
        }

        task.setProtectTime(time);
    }

    /**
     * After stopping, the task is removed from the scheduler and the scheduler is asked to run its
     * first task, so a waiting task can proceed.
     */
    public static void stopTask(int type) {
        IScanTask task = getInstance().getTask(type);
        if (task != null) {
            task.stop();
            getInstance().notifyTaskFinished(task);
            getInstance().notifyQueueChanged();
        }
    }

    /**
     * A null observer is ignored, and so is a task that is not an AbstractScanTaskSubject, since
     * only those accept subscribers here.
     */
    public static void subscribe(int type, ScanTaskObserver observer) {
        if (observer == null) {
            return;
        }

        IScanTask task = getInstance().getTask(type);
        if (task instanceof AbstractScanTaskSubject) {
            ((AbstractScanTaskSubject) task).subscribe(observer);
        }
    }

    /**
     * Mirrors subscribe: null observers and tasks that are not AbstractScanTaskSubject are skipped
     * without notice.
     */
    public static void unsubscribe(int type, ScanTaskObserver observer) {
        if (observer == null) {
            return;
        }

        IScanTask task = getInstance().getTask(type);
        if (task instanceof AbstractScanTaskSubject) {
            ((AbstractScanTaskSubject) task).unSubscribe(observer);
        }
    }

    /**
     * Reports true for a missing task, so an unknown type or an uninitialised manager looks like
     * it is in its initial state.
     */
    public static boolean isInInitStatus(int type) {
        IScanTask task = getInstance().getTask(type);
        return task == null || task.inInitStatus();
    }


    /**
     * Each task is built only while its field is null, so later calls keep the existing tasks and
     * their state. The scheduler is likewise built once, with the first call's mode, while the
     * mode field takes the latest value: init(3) then init(7) builds the scheduler with 3 and
     * leaves getMode() returning 7.
     */
    public void init(int mode) {
        if (listener == null) {
            listener = new ScanTaskScheduler(mode);
        }

        if (junkTask == null) {
            junkTask = new WeChatScanTask(listener);
        }
        if (apkTask == null) {
            apkTask = new StorageScanTask(listener);
        }
        if (memoryTask == null) {
            memoryTask = new FindImagesTask(listener);
        }
        if (systemCacheTask == null) {
            systemCacheTask = new MainScanTask(listener);
        }
        if (residueTask == null) {
            residueTask = new DeepCleanTask(listener);
        }
        if (adTask == null) {
            adTask = new AdScanTask(listener);
        }
        if (bigFileTask == null) {
            bigFileTask = new TaskStateMachine(listener);
        }
        if (uninstallTask == null) {
            uninstallTask = new UninstallScanTask(listener);
        }
        if (sdkTask == null) {
            sdkTask = new ApkPermissionScanTask(listener);
        }
        if (tempFileTask == null) {
            tempFileTask = new SortTask(listener);
        }
        if (emptyFolderTask == null) {
            emptyFolderTask = new AppScanTask(listener);
        }
        if (duplicateTask == null) {
            duplicateTask = new AppSortTask(listener);
        }
        if (obsoleteApkTask == null) {
            obsoleteApkTask = new RootDirScanTask(listener);
        }
        if (storageTask == null) {
            storageTask = new EmptyDirScanTask(listener);
        }

        this.mode = mode;
    }
}
