package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galdetix.epermission.callback.RequestListener;

/**
 * The transparent activity a runtime permission request runs in: it hands itself to the waiting
 * request (RequestListener.requestPermission), passes the system's answer back
 * (RequestListener.dispatchResult) and closes.
 */
public class PermissionActivity extends Activity {

    private static RequestListener pendingListener;

    private RequestListener listener;

    /**
     * Starts the activity for the listener. Before API 23 there is nothing to ask at run time, so
     * the listener gets an empty answer at once.
     */
    public static void start(Context context, RequestListener requestListener) {
        if (context == null || requestListener == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestListener.dispatchResult(new String[0], new int[0]);
            return;
        }
        synchronized (PermissionActivity.class) {
            pendingListener = requestListener;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (PermissionActivity.class) {
            listener = pendingListener;
            pendingListener = null;
        }
        if (listener == null) {
            // Recreated by the system without its request: nothing to answer.
            finish();
            return;
        }
        listener.requestPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (listener != null) {
            listener.dispatchResult(permissions, grantResults);
            listener = null;
        }
        finish();
    }
}
