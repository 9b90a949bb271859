/*
 * Main-thread startup task with no dependencies that pre-initializes the Umeng SDK on every
 * launch, using the stored app key and the resolved channel. Only when the stored flag says the
 * privacy-policy dialog was already shown does it clear the host override, run the deferred init,
 * set up statistics and add dynamic shortcuts. If the flag is false or unset, those steps are
 * skipped and create still returns true.
 */
package com.zenretec.startup

import android.app.Application
import android.content.Context
import android.util.Log
import com.app.core.AppConfig
import com.app.core.AppContextHolder
import com.app.core.AppHolder
import com.app.core.AppInitializer
import com.app.core.DynamicShortcutHelper
import com.app.core.ServerUrls2
import com.app.core.SharedPrefs2
import com.rousetime.android_startup.AndroidStartup
import com.umeng.commonsdk.UMConfigure

class SecondStartupTask(private val application: Application) : AndroidStartup<Boolean>() {

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun dependenciesByName(): List<String>? {
        return null
    }

    override fun create(context: Context): Boolean? {
        // Pre-init sits before the policy check, so it is never skipped.
        Log.d("SecondStartupTask", "create: ");
        // 友盟预初始化
        UMConfigure.preInit(
            AppContextHolder.getContext(),
            AppConfig.UMENG_KEY,
            AppHolder.resolveChannel()
        );

        // 隐私政策弹窗是否已显示
        if (SharedPrefs2.get<Boolean>("key_policy_dialog_shown", false)) {
            // 重置 host 配置缓存
            ServerUrls2.setEnvOverride("")

            // 推迟任务
            AppInitializer.runDeferredInit()

            // 统计js初始化
            AppInitializer.initWlbStatistics(application);

            //添加动态快捷方式
            DynamicShortcutHelper.addDynamicShortcuts(AppContextHolder.getContext());
        }
        return true
    }

}
