package com.zenretec.out.interactive;

import android.app.Activity;

/**
 * Ad actions the outside pages ask the app for.
 */
public interface IAdProxy {

    void showCleaningAdOnChargingDestroy(Activity activity);
}
