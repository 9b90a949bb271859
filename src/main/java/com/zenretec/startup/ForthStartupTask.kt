/*
 * Background startup task that, after the dependencies resolved for ThirdStartupTask's class name,
 * sets up widgets, starts an update check and registers management-module proxies. It returns true
 * when these calls return.
 */
package com.zenretec.startup

import android.content.Context
import android.util.Log
import com.app.core.ProxyRegistrar
import com.app.core.StartupDependencies
import com.app.core.SuperCleanUpdateChecker
import com.app.core.WidgetInitializer
import com.rousetime.android_startup.AndroidStartup

class ForthStartupTask : AndroidStartup<Boolean>() {

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun dependenciesByName(): List<String>? {
        // The lookup key is ThirdStartupTask's fully qualified class name, so renaming or moving
        // that class changes the key.
        return StartupDependencies.dependenciesOf(ThirdStartupTask::class.java.name)
    }

    override fun create(context: Context): Boolean? {
        Log.d("ForthStartupTask", "create: ");

        WidgetInitializer.init()

        // check app update
        SuperCleanUpdateChecker.checkUpdate()

        // 注册一些管理模块的代理
        ProxyRegistrar.registerProxies()

        return true
    }

}
