package com.app.core;

/**
 * State of the seven speed-up steps shown on the network speed screen, in row order:
 * 0 not started, 1 running, 2 done.
 */
public class SpeedStatus {
    public int wifiEngineStatus;
    public int multiThreadStatus;
    public int wifiFilterStatus;
    public int memoryOptStatus;
    public int wifi2g3gStatus;
    public int net4g5gStatus;
    public int frameRateStatus;
}
