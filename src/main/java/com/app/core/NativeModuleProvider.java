/*
 * Lets one already-built NativeModule go wherever a Provider is expected; every get returns that
 * same constructor argument.
 */
package com.app.core;

import com.facebook.react.bridge.NativeModule;

import javax.inject.Provider;

/**
 * 返回固定NativeModule实例的Provider。
 */
public class NativeModuleProvider implements Provider<NativeModule> {
    private final NativeModule module;

    public NativeModuleProvider(NativeModule module) {
        this.module = module;
    }

    @Override
    public NativeModule get() {
        return module;
    }
}
