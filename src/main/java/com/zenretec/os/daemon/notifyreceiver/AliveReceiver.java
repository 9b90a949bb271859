package com.zenretec.os.daemon.notifyreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.core.KeepAliveManager;
import com.app.core.ServiceStarter;
import com.zenretec.os.CoreService;

/**
 * Receives the app's keep-alive broadcast and starts CoreService when it is not running.
 */
public class AliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !KeepAliveManager.ACTION_KEEPALIVE.equals(intent.getAction())) {
            return;
        }
        if (!CoreService.running) {
            Intent service = new Intent(context, CoreService.class);
            service.putExtra(KeepAliveManager.ALIVE_TYPE_EXTRA, intent.getStringExtra(KeepAliveManager.ALIVE_TYPE_EXTRA));
            ServiceStarter.start(context, service);
        }
    }
}
