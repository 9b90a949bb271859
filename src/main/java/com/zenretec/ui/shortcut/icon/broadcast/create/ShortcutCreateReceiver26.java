package com.zenretec.ui.shortcut.icon.broadcast.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.app.core.KeepAliveHelper;
import com.zenretec.R;

/**
 * Called back by the launcher (API 26+) once it has pinned the desktop boost shortcut: tells the
 * user and, like ShortcutCreateReceiverLow, starts the core service.
 */
public class ShortcutCreateReceiver26 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, R.string.desktop_shortcut_created, Toast.LENGTH_SHORT).show();
        KeepAliveHelper.startCoreService(context);
    }
}
