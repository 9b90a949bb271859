/*
 * Hosts a React Native screen whose launch options come from three string fields that ARouter
 * fills from the intent. open() packs the page tag, origin and extras into a deep link for the
 * /activity/rn route. onCreate() injects them back before React starts, and getLaunchBundle()
 * hands them to LaunchBundleFactory. Subclasses can override getPageTag() or getLaunchBundle() to
 * change what the JS side receives.
 */
package com.zenretec.rn

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.google.gson.JsonObject
import com.app.core.ARouterFacade
import com.app.core.DeepLinkRouter
import com.app.core.LaunchBundleFactory
import com.app.core.StatusBarUtils2
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * This path must match the one open() builds its deep link from, or the link will not reach this
 * activity.
 */
@Route(path = "/activity/rn")
open class RNActivity : ReactActivity() {

    @JvmField
    @Autowired(name = "pageTag")
    var pageTag: String? = null

    @JvmField
    @Autowired(name = "pageFrom")
    var pageFrom: String? = null

    @JvmField
    @Autowired(name = "extras")
    var extras: String? = null

    /**
     * Never returns null; a missing tag becomes an empty string.
     */
    open fun getPageTag(): String {
        return pageTag ?: ""
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return object : ReactActivityDelegate(this, mainComponentName) {
            override fun getLaunchOptions(): Bundle? {
                // Launch options go through getLaunchBundle(), so subclass overrides reach the JS
                // app.
                return getLaunchBundle()
            }
        }
    }

    /**
     * Must match the component name registered through AppRegistry.registerComponent() on the JS side.
     */
    override fun getMainComponentName(): String? {
        return "Clean"
    }

    open fun getLaunchBundle(): Bundle {
        return LaunchBundleFactory.createBundle(getPageTag(), pageFrom, extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate(), because ReactActivity starts the app there
        // and reads the launch options built from these fields.
        ARouterFacade.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        StatusBarUtils2.setTransparentStatusBar(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private const val KEY_PAGE_TAG = "pageTag"
        private const val KEY_PAGE_FROM = "pageFrom"
        private const val KEY_EXTRAS = "extras"

        @JvmStatic
        fun open(pageTag: String?, pageFrom: String? = "", extras: JsonObject? = null) {
            val params: MutableMap<String, String> = HashMap()
            params[KEY_PAGE_TAG] = pageTag ?: ""
            params[KEY_PAGE_FROM] = pageFrom ?: ""
            // Null arguments become empty strings and extras travels as its JSON text, e.g.
            // open("home") sends pageTag "home", pageFrom "" and extras "".
            params[KEY_EXTRAS] = extras?.toString() ?: ""
            DeepLinkRouter.dealDeepLink(DeepLinkRouter.buildDeepLink("/activity/rn", params))
        }
    }
}
