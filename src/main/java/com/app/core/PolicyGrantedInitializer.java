package com.app.core;

import android.app.Application;
import android.os.Build;

import com.galdetix.env.EnvSwitcher;

/**
 * Runs, once the user has agreed to the privacy policy, the startup steps that the startup tasks
 * run only when the agreement was already stored at process start: deferred init, statistics,
 * dynamic shortcuts, the scan threads and the server environment.
 */
public class PolicyGrantedInitializer {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public void init(Application app) {
            ServerUrls2.setEnvOverride("");
            AppInitializer.runDeferredInit();
            AppInitializer.initWlbStatistics(app);
            DynamicShortcutHelper.addDynamicShortcuts(app);
            ScanManager.getInstance().init(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 6 : NetworkUtils.getScanCoreThreadSize());
            EnvSwitcher.init(app);
        }
    }
}
