package com.zenretec.ui.shortcut.icon.broadcast.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.core.ToastUtil;
import com.zenretec.R;

/**
 * Called back by the launcher (API 26 and up) once it has pinned the desktop boost shortcut.
 */
public class ShortcutCreateReceiver26 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showToastRes(R.string.desktop_shortcut_added);
    }
}
