package cn.reactnative.modules.update;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Stand-in for the native module of the react-native-update library (hot-update of the JS bundle
 * from its update server; not served as a jar or AAR). Here no update is ever checked or applied:
 * the module only exists so the package list can register it.
 */
public class UpdateModule extends ReactContextBaseJavaModule {

  public UpdateModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "UpdateModule";
  }
}
