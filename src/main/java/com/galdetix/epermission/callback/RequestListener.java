package com.galdetix.epermission.callback;

import android.app.Activity;

/**
 * A permission request run by the transparent permission activity: it asks from that activity and
 * gets the system's answer back.
 */
public interface RequestListener {
    void requestPermission(Activity activity);

    void dispatchResult(String[] permissions, int[] grantResults);
}
