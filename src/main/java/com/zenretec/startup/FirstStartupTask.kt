/*
 * Main-thread startup task with no dependencies that does not make the app wait for it. Its create
 * step sets up security, the router, the deep-link table and the color matrix in order, then
 * registers the stored account's "Ticket" value as a common parameter.
 */
package com.zenretec.startup

import android.app.Application
import android.content.Context
import android.util.Log
import com.app.core.AppInitializer
import com.app.core.ColorMatrixStorage
import com.app.core.CommonParamHelper
import com.app.core.DeepLinkRouter
import com.app.core.RouteNavigator
import com.app.core.RouterProvider
import com.rousetime.android_startup.AndroidStartup
import com.zenretec.ui.account.model.Account

class FirstStartupTask(private val application: Application) : AndroidStartup<Boolean>() {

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
        Log.d("FirstStartupTask", "create: ");

        // Init the security
        AppInitializer.initSecurity(application)

        // 初始化路由
        RouterProvider.init(RouteNavigator())

        // 初始化 DeepLink 路由表
        DeepLinkRouter.init(application)

        ColorMatrixStorage.initColorMatrix(application)

        // The account value is read once here at startup, and this task never updates it later.
        CommonParamHelper.addCommonParam("Ticket", Account.getUserInfo("Ticket"))
        return true;
    }
}
