/*
 * Base for React packages whose native modules need the ReactInstanceManager; subclasses supply
 * them through createInstanceModules, and the ordinary createNativeModules entry point always
 * throws, so such packages must be handed to the manager directly.
 */
package com.app.core;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

@Deprecated
public abstract class ReactInstancePackage implements ReactPackage {

    public abstract List<NativeModule> createInstanceModules(
            ReactApplicationContext reactApplicationContext,
            ReactInstanceManager reactInstanceManager);

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        throw new RuntimeException("ReactInstancePackage must be passed in the ReactInstanceManager.");
    }
}
