/*
 * Starts the core service for any broadcast it receives and ignores the intent's contents.
 */
package com.zenretec.ui.shortcut.icon.broadcast.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.core.KeepAliveHelper;

public class ShortcutCreateReceiverLow extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeepAliveHelper.startCoreService(context);
    }
}
