package com.zenretec.rn

import android.app.Application
import com.app.core.UpdateReactPackage
import com.app.core.WebViewReactPackage
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage

/**
 * The React Native host of the app; the Application hands it out as a ReactApplication so that
 * [RNActivity] finds it. The JS bundle is loaded from the assets as index.android.bundle.
 */
class RNHost(application: Application) : ReactNativeHost(application) {

    override fun getUseDeveloperSupport(): Boolean {
        return false
    }

    override fun getPackages(): List<ReactPackage> {
        return listOf(
            MainReactPackage(),
            RNPackage(),
            UpdateReactPackage(),
            WebViewReactPackage()
        )
    }

    override fun getJSMainModuleName(): String {
        return "index"
    }
}
