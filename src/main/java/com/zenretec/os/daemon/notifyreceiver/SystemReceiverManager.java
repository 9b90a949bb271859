package com.zenretec.os.daemon.notifyreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.core.AppContextHolder;
import com.app.core.KeepAliveManager;

/**
 * Listens to frequent system broadcasts (time tick, power, network) while the "system receivers"
 * keep-alive switch is on; each one is a keep-alive trigger named after the broadcast.
 */
public class SystemReceiverManager {
    private static final SystemReceiverManager INSTANCE = new SystemReceiverManager();

    private BroadcastReceiver receiver;

    private SystemReceiverManager() {
    }

    public static SystemReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    KeepAliveManager.notifyAlive(context, intent.getAction());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        AppContextHolder.getContext().registerReceiver(receiver, filter);
    }

    public synchronized void unregister() {
        if (receiver == null) {
            return;
        }
        try {
            AppContextHolder.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        receiver = null;
    }
}
