package com.app.core;

import android.content.Context;

import com.zenretec.targetsdk.PermissionPrivacyHelper;

/**
 * The privacy-consent gate in front of the home junk scan (scan type 4). Nothing is scanned until
 * the user has agreed to the privacy policy ("key_policy_dialog_shown" stored as true by the
 * consent dialog).
 */
public class PrivacyGate {

    private static final int HOME_SCAN_TYPE = 4;

    public static boolean isPolicyAgreed() {
        return SharedPrefs2.get(PermissionPrivacyHelper.POLICY_DIALOG_SHOWN_KEY, Boolean.FALSE);
    }

    /**
     * Runs the home junk scan when consent has been given; does nothing otherwise.
     */
    public static void start() {
        if (isPolicyAgreed()) {
            ScanManager.runTask(HOME_SCAN_TYPE);
        }
    }

    /**
     * Starts the home junk scan early (from the splash or right after storage access is granted)
     * when consent is given, storage may be read and the scan has not been started yet.
     */
    public static void checkAndStart(Context context) {
        if (context == null || !isPolicyAgreed()) {
            return;
        }
        if (!PermissionPrivacyHelper.isStoragePermissionEnabled(context)) {
            return;
        }
        if (ScanManager.isInInitStatus(HOME_SCAN_TYPE)) {
            start();
        }
    }
}
