package com.zenretec;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.core.ActivityHookInstaller;
import com.app.core.AppContextHolder;
import com.app.core.AppHolder;
import com.app.core.AppInitializer;
import com.app.core.CrashHandler;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.rousetime.android_startup.StartupManager;
import com.tencent.mmkv.MMKV;
import com.zenretec.startup.FirstStartupTask;
import com.zenretec.startup.ForthStartupTask;
import com.zenretec.startup.SecondStartupTask;
import com.zenretec.startup.ThirdStartupTask;
import com.zenretec.rn.RNHost;

/**
 * The app's Application: keeps the process-wide context, puts the crash guard in place (crash handler,
 * instrumentation hook), opens the key-value store, tracks activity lifecycles and runs the four startup
 * tasks (com.zenretec.startup) in the order their flags give.
 * It hands out the React Native host (com.zenretec.rn.RNHost) that the React pages look up.
 */
public class CleanApplication extends Application implements ReactApplication {

    private ReactNativeHost reactNativeHost;

    /** Made on first use, so React Native is loaded only when a React page opens. */
    @Override
    public ReactNativeHost getReactNativeHost() {
        if (reactNativeHost == null) {
            reactNativeHost = new RNHost(this);
        }
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setApplication(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        ActivityHookInstaller.initHooks();
        AppHolder.setContext(this);
        // The package and version every API request names (CommonParamHelper).
        AppHolder.setPackageName(getPackageName());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppHolder.setChannel(info.versionName);
            AppHolder.setVersionCode(info.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        MMKV.initialize(this);
        AppContextHolder.getInstance().init();
        AppInitializer.initPermissions(this);
        AppInitializer.configureHttp();
        AppInitializer.presetDnsHosts();
        new StartupManager.Builder()
                .addStartup(new FirstStartupTask(this))
                .addStartup(new SecondStartupTask(this))
                .addStartup(new ThirdStartupTask(this))
                .addStartup(new ForthStartupTask())
                .build(this)
                .start()
                .await();
    }
}
