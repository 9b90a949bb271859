package com.galdetix.bigdatalog.log2345;

/**
 * Told, on a worker thread, that the crash-recovery page has wiped the app's data, so the app can reset
 * its own state.
 */
public interface Log2345RecoveryCallback {

    void onReset();
}
