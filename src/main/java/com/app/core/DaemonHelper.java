/*
 * Static helpers that forward start and stop to register and unregister on the shared
 * SystemReceiverManager instance.
 */
package com.app.core;

import com.zenretec.os.daemon.notifyreceiver.SystemReceiverManager;

public class DaemonHelper {

    /**
     * - 启动保活
     */
    public static void startDaemon() {
        SystemReceiverManager.getInstance().register();
    }

    /**
     * - 停止保活
     */
    public static void stopDaemon() {
        SystemReceiverManager.getInstance().unregister();
    }
}
