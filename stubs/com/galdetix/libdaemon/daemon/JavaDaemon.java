/* Stand-in for the native keep-alive daemon library (com.galdetix.libdaemon): no daemon process is
 * started; the switch is only kept. */
package com.galdetix.libdaemon.daemon;

import android.content.Context;

public final class JavaDaemon {
    private static final JavaDaemon INSTANCE = new JavaDaemon();
    private volatile boolean switchOn;

    private JavaDaemon() {
    }

    public static JavaDaemon getInstance() {
        return INSTANCE;
    }

    public void setDaemonSwitch(Context context, boolean on) {
        switchOn = on;
    }

    public boolean isSwitchDaemon(Context context) {
        return switchOn;
    }
}
