/*
 * Builds the module holders for a React package. It writes a fallback log line, creates all of the
 * package's native modules at once, then exposes them as ModuleHolder objects through a
 * ModuleListIterable.
 */
package com.app.core;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class NativeModuleHelper {
    public static Iterable<ModuleHolder> getModuleHolders(
            ReactPackage pkg,
            ReactApplicationContext reactContext,
            ReactInstanceManager reactInstanceManager) {
        LogUtil.log("ReactNative", pkg.getClass().getSimpleName() + " is not a LazyReactPackage, falling back to old version.");
        // A ReactInstancePackage also receives the instance manager when creating its modules; any
        // other package gets only the application context.
        List<NativeModule> modules = pkg instanceof ReactInstancePackage
                ? ((ReactInstancePackage) pkg).createInstanceModules(reactContext, reactInstanceManager)
                : pkg.createNativeModules(reactContext);
        return new ModuleListIterable(modules);
    }
}
