package com.app.core;

import java.util.Collections;
import java.util.List;

/**
 * Orders the startup tasks: each task that asks for the dependencies of a task's class name runs after that
 * task, so FirstStartupTask and SecondStartupTask start at once, ThirdStartupTask follows SecondStartupTask and
 * ForthStartupTask follows ThirdStartupTask.
 */
public final class StartupDependencies {

    private StartupDependencies() {
    }

    public static List<String> dependenciesOf(String taskClassName) {
        return Collections.singletonList(taskClassName);
    }
}
