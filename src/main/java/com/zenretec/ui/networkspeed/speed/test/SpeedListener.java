package com.zenretec.ui.networkspeed.speed.test;

/**
 * Progress of a download speed test; speeds are in bytes per second.
 */
public interface SpeedListener {

    void onConnectSuccess();

    void speeding(long speed);

    void finishSpeed(long speed);

    void onFailure();
}
