/*
 * Stands in for a block monitor. install stores the config through BlockCanaryConfig and returns a
 * lazily created singleton whose methods only log their own name. isEnabled still reports true.
 */
package com.app.core;

import android.content.Context;
import android.util.Log;

public final class BlockCanaryNoOp {

    private static final String TAG = "BlockCanary-no-op";

    private static BlockCanaryNoOp instance;

    public static BlockCanaryNoOp getInstance() {
        if (instance == null) {
            synchronized (BlockCanaryNoOp.class) {
                if (instance == null) {
                    instance = new BlockCanaryNoOp();
                }
            }
        }
        return instance;
    }

    public static BlockCanaryNoOp install(Context context, BlockCanaryConfig config) {
        // The config is installed on every call, not only the first, before the shared instance is
        // returned.
        BlockCanaryConfig.install(context, config);
        return getInstance();
    }

    private BlockCanaryNoOp() {
    }

    public boolean isEnabled() {
        return true;
    }

    public void recordStartTime() {
        Log.i(TAG, "recordStartTime");
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void upload() {
        Log.i(TAG, "upload");
    }
}
