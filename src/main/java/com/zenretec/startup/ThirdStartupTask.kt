/*
 * Background startup task, keyed to SecondStartupTask's dependencies, that sets up widgets first
 * with defaults and then with the application. Once the privacy-policy flag is set, it also starts
 * the scan manager and the environment switcher.
 */
package com.zenretec.startup

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import com.galdetix.env.EnvSwitcher
import com.app.core.AppContextHolder
import com.app.core.NetworkUtils
import com.app.core.ScanManager
import com.app.core.SharedPrefs2
import com.app.core.StartupDependencies
import com.app.core.WidgetInitializer
import com.rousetime.android_startup.AndroidStartup

class ThirdStartupTask(private val application: Application) : AndroidStartup<Boolean>() {

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun dependenciesByName(): List<String>? {
        return StartupDependencies.dependenciesOf(SecondStartupTask::class.java.name)
    }

    /**
     * The widget calls always run. Inside the policy branch, the scan manager gets 6 core threads
     * on API 30 (R) and newer, and NetworkUtils.getScanCoreThreadSize() below that.
     */
    override fun create(context: Context): Boolean? {
        Log.d("ThirdStartupTask", "create: ");

        WidgetInitializer.initDefault()
        WidgetInitializer.initWithApp(application)

        // 隐私政策弹窗是否已显示
        if (SharedPrefs2.get("key_policy_dialog_shown", false)) {
            //大于等于30增加核心线程数
            ScanManager.getInstance().init(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 6 else NetworkUtils.getScanCoreThreadSize()
            )
            EnvSwitcher.init(AppContextHolder.getContext())

        }

        return true
    }

}
