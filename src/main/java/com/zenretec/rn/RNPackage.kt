package com.zenretec.rn

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule as BridgeNativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers the app's own bridge module [NativeModule] with React Native.
 */
class RNPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<BridgeNativeModule> {
        return listOf(NativeModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
