/*
 * Bridges React Native JS calls to native app services. Each @ReactMethod takes its arguments as
 * one JSON string and parses it into a Gson JsonObject or a model. It then calls a core helper and
 * resolves the promise with a map built through Arguments. Methods that return data nest it under
 * a "data" key beside the status code. The class keeps no instance state, so JS may call its
 * methods in any order, and no method calls promise.reject; bad input shows only in the code.
 */
package com.zenretec.rn

import android.text.TextUtils
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.app.core.AccountManager2
import com.app.core.ActivityTracker2
import com.app.core.AppInfoCollector
import com.app.core.DeepLinkRouter
import com.app.core.JsonUtils
import com.app.core.PackageUtils2
import com.app.core.SpUtils
import com.app.core.UserAccountHelper
import com.zenretec.jsbridge.BridgeWebActivity
import com.zenretec.jsbridge.WebConfig
import com.zenretec.library.security.SecJob
import com.zenretec.library.util.statistic.StatisticEvent
import com.zenretec.library.util.statistic.StatisticSpec

/**
 * React Native bridge module exposing native features to JS.
 * Every call resolves its promise with a map holding a "code" (200 on success, -100 on bad input).
 */
class NativeModule(reactContext: ReactApplicationContext)
    : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "NativeModule"
    }

    /**
     * JS reaches this module under this name, so changing it breaks every JS caller.
     */
    override fun getName(): String {
        return "NativeModule"
    }

    @ReactMethod
    fun startCommonWebActivity(params: String?, promise: Promise) {
        Log.d(TAG, "startCommonWebActivity: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        // A missing "url" becomes an empty string, which the check below turns into -100 without
        // opening any page; a missing "config" reaches WebConfig as null.
        val url = param.get("url")?.asString ?: ""
        val config = param.get("config")?.asJsonObject
        // code is lowered only on the failure branch, e.g. {"url":""} resolves {code: -100} and no
        // activity starts.
        var code = 200
        if (!TextUtils.isEmpty(url)) {
            val webConfig = WebConfig(config)
            BridgeWebActivity.start(url, webConfig)
        } else {
            code = -100
        }
        val rtn = Arguments.createMap().apply {
            putInt("code", code)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun goToLogin(params: String?, promise: Promise) {
        Log.d(TAG, "goToLogin: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        // reqId defaults to an empty string, and the promise resolves with 200 as soon as login()
        // returns, so the code says nothing about whether login succeeded.
        val reqId = param.get("reqId")?.asString ?: ""
        AccountManager2.getInstance().login(reqId)
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun logout(params: String?, promise: Promise) {
        Log.d(TAG, "logout: $params")
        // params is only logged, and the result is 200 whatever logout() does.
        AccountManager2.getInstance().logout()
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun statistics(params: String?, promise: Promise) {
        Log.d(TAG, "statistics: $params")
        val event = JsonUtils.fromJson(params, StatisticEvent::class.java)
        var code = 200
        // A null parse result and an empty actionId are rejected alike, e.g. {"actionId":""}
        // resolves -100 and nothing is sent.
        if (event != null && !TextUtils.isEmpty(event.actionId)) {
            StatisticSpec.sendNewEvent(event)
        } else {
            code = -100
        }
        val rtn = Arguments.createMap().apply {
            putInt("code", code)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun cancelAccount(params: String?, promise: Promise) {
        Log.d(TAG, "cancelAccount: $params")
        // As with logout, params is unused and the call always reports 200.
        AccountManager2.getInstance().cancelAccount()
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun notifyPaySuccess(params: String?, promise: Promise) {
        Log.d(TAG, "notifyPaySuccess: $params")
        // params is only logged; the refresh is triggered with false and the call resolves 200
        // without waiting for new user info.
        UserAccountHelper.refreshUserInfo(false)
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun queryApp(params: String?, promise: Promise) {
        Log.d(TAG, "queryApp: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        val packageName = param.get("packageName")?.asString ?: ""
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = Arguments.createMap().apply {
                putString("packageName", packageName)
                // installed gates the version fields: for {"packageName":"x"} with x absent, data
                // is {packageName:"x", installed:false} with no appVersionCode or appVersionName;
                // an empty packageName is queried rather than rejected.
                val installed = PackageUtils2.isPackageInstalled(ActivityTracker2.getContext(), packageName)
                putBoolean("installed", installed)
                if (installed) {
                    putInt("appVersionCode", PackageUtils2.getVersionCodeOf(ActivityTracker2.getContext(), packageName))
                    putString("appVersionName", PackageUtils2.getVersionNameOf(ActivityTracker2.getContext(), packageName))
                }
            }
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun openDeepLink(params: String?, promise: Promise) {
        Log.d(TAG, "openDeepLink: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        val deepLink = param.get("deepLink")?.asString ?: ""
        var code = 200
        // A missing deepLink becomes "" and resolves -100 without any routing.
        if (deepLink.isEmpty()) {
            code = -100
        } else {
            DeepLinkRouter.dealDeepLink(deepLink)
        }
        val rtn = Arguments.createMap().apply {
            putInt("code", code)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun getAppInfo(params: String?, promise: Promise) {
        Log.d(TAG, "getAppInfo: $params")
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            // getAppInfo, getDeviceData and getUserInfo ignore params and differ only in which
            // AppInfoCollector result toRNMap() converts into "data".
            val data = AppInfoCollector.getAppInfo().toRNMap()
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun getDeviceData(params: String?, promise: Promise) {
        Log.d(TAG, "getDeviceData: $params")
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = AppInfoCollector.getDeviceInfo().toRNMap()
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun getUserInfo(params: String?, promise: Promise) {
        Log.d(TAG, "getUserInfo: $params")
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = AppInfoCollector.getUserInfo().toRNMap()
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun encryptString(params: String?, promise: Promise) {
        // Only the method name is logged here, so the plain text does not reach the log.
        Log.d(TAG, "encryptString")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        // salt defaults to 1 when absent, the same default decryptString uses, so callers that
        // omit it on both sides pass the same salt to SecJob.
        val salt = param.get("salt")?.asInt ?: 1
        val plainText = param.get("plainText")?.asString ?: ""
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = Arguments.createMap().apply {
                putString("encryptText", SecJob.encrypt(ActivityTracker2.getContext(), plainText, salt))
            }
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun decryptString(params: String?, promise: Promise) {
        Log.d(TAG, "decryptString: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        val salt = param.get("salt")?.asInt ?: 1
        // A missing encryptText is passed to SecJob.decrypt as an empty string rather than
        // rejected.
        val encryptText = param.get("encryptText")?.asString ?: ""
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = Arguments.createMap().apply {
                putString("plainText", SecJob.decrypt(ActivityTracker2.getContext(), encryptText, salt))
            }
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun saveData(params: String?, promise: Promise) {
        Log.d(TAG, "saveData: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        val name = param.get("name")?.asString ?: ""
        val key = param.get("key")?.asString ?: ""
        val value = param.get("value")?.asString ?: ""
        // An empty or missing name stores into the "BridgeH5" preferences, and getData falls back
        // to the same name, so the two stay paired; the response echoes the raw name, e.g.
        // {"key":"k","value":"v"} is stored under BridgeH5 yet returns name "".
        SpUtils.putValue(name.ifEmpty { "BridgeH5" }, key, value)
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = Arguments.createMap().apply {
                putString("name", name)
                putString("key", key)
                putString("value", value)
            }
            putMap("data", data)
        }
        promise.resolve(rtn)
    }

    @ReactMethod
    fun getData(params: String?, promise: Promise) {
        Log.d(TAG, "getData: $params")
        val param = JsonUtils.fromJson(params, JsonObject::class.java)
        val name = param.get("name")?.asString ?: ""
        val key = param.get("key")?.asString ?: ""
        val rtn = Arguments.createMap().apply {
            putInt("code", 200)
            val data = Arguments.createMap().apply {
                putString("name", name)
                putString("key", key)
                // A key never saved reads back as "" because that is the default passed to
                // getValue.
                putString("value", SpUtils.getValue(name.ifEmpty { "BridgeH5" }, key, ""))
            }
            putMap("data", data)
        }
        promise.resolve(rtn)
    }
}
