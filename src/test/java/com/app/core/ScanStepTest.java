package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A step that submits several sub-tasks ends once, even when the first of them finishes before the next is counted. */
@RunWith(RobolectricTestRunner.class)
public class ScanStepTest {
    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    private boolean running;
    /** Runs a sub-task at once on the submitting thread when none runs or waits; the others wait their turn. */
    private final ScanTaskScheduler scheduler = new ScanTaskScheduler(1) {
        @Override
        public void execute(Runnable task) {
            if (running || !waiting.isEmpty()) {
                waiting.add(task);
                return;
            }
            running = true;
            task.run();
            running = false;
        }
    };

    @Test
    public void qqAndWeChatScansEndEachStepOnce() {
        JobTestSupport.mountStorage();
        for (AbstractScanTaskSubject<?> task : new AbstractScanTaskSubject<?>[] {
                new StorageScanTask(scheduler), new WeChatScanTask(scheduler)}) {
            List<Integer> steps = new ArrayList<>();
            task.subscribe(() -> steps.add(task.currentStep));
            task.run();
            for (Runnable next = waiting.poll(); next != null; next = waiting.poll()) {
                next.run();
            }
            assertTrue(task.taskName, task.isScanFinish());
            assertEquals(task.taskName + " " + steps, new LinkedHashSet<>(steps).size(), steps.size());
        }
    }

    @Test
    public void qqAndWeChatScansEndWhileStorageIsNotMounted() {
        JobTestSupport.grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (AbstractScanTaskSubject<?> task : new AbstractScanTaskSubject<?>[] {
                new StorageScanTask(scheduler), new WeChatScanTask(scheduler)}) {
            task.run();
            for (int i = 0; i < 500 && !waiting.isEmpty(); i++) {
                waiting.poll().run();
            }
            assertTrue(task.taskName, waiting.isEmpty() && task.isScanFinish());
        }
    }

    @Test
    public void qqScanSuspendedAsItsLastStepEndsFinishesWhenResumed() {
        JobTestSupport.mountStorage();
        StorageScanTask task = new StorageScanTask(scheduler);
        boolean[] suspended = {false};
        // Another scan's start suspends this one (ScanTaskScheduler.suspendOtherTasks) as its last step ends.
        task.subscribe(() -> {
            if (task.currentStep == StorageScanTask.TASK_SCAN_1100 && !suspended[0]) {
                suspended[0] = true;
                task.waiting();
            }
        });
        task.run();
        for (Runnable next = waiting.poll(); next != null; next = waiting.poll()) {
            next.run();
        }
        assertTrue(suspended[0]);
        task.run();
        assertTrue(task.isScanFinish());
    }
}
