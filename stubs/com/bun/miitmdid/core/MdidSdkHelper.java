/* Stand-in for the MSA device-id (OAID) SDK: no advertising id is available; the listener hears
 * "not supported" at once. */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    /**
     * @return 0: the result goes to the listener
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return 0;
    }
}
