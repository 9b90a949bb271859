package com.zenretec.os.init;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the first activity of the process is created. It holds no work of its own and
 * stops itself after each start.
 */
public class TaskService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
