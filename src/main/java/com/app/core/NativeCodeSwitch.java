/*
 * Process-wide flag, true by default, read and set through static methods. The private constructor
 * prevents instances.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class NativeCodeSwitch {
  private NativeCodeSwitch() {}

  private static boolean useNativeCode = true;

  public static boolean getUseNativeCode() {
    return useNativeCode;
  }

  public static void setUseNativeCode(final boolean useNativeCode) {
    NativeCodeSwitch.useNativeCode = useNativeCode;
  }
}
