/* Stand-in for the native keep-alive daemon library (com.galdetix.libdaemon): no daemon process is
 * started; the switch is only kept. */
package com.galdetix.libdaemon.daemon.component;

import android.app.Service;

/** Base of the app's long-running service. */
public abstract class DaemonBaseService extends Service {
}
