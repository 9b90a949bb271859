/*
 * Registers one native module, UpdateModule, with React Native, and supplies no JavaScript modules
 * or view managers.
 */
package com.app.core;

import cn.reactnative.modules.update.UpdateModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UpdateReactPackage implements ReactPackage {

  public List<Class<? extends JavaScriptModule>> createJsModules() {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext context) {
    // Each call builds a new UpdateModule from the given context and returns it in a fixed-size
    // list.
    return Arrays.<NativeModule>asList(new UpdateModule(context));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext context) {
    return Collections.emptyList();
  }

}
