package com.zenretec.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.core.KeepAliveManager;

/**
 * Hears volume changes; each one is a keep-alive trigger of type "volume".
 */
public class VolumeBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            return;
        }
        KeepAliveManager.notifyAlive(context, "volume");
    }
}
