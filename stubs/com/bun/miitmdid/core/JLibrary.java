/* Stand-in for the MSA device-id (OAID) SDK: no advertising id is available; the listener hears
 * "not supported" at once. */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
