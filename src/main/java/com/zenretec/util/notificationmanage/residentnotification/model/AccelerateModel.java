package com.zenretec.util.notificationmanage.residentnotification.model;

/**
 * Stored times of the speed-up screen.
 */
public interface AccelerateModel {

    long getInfoShowTime(String together);

    long getPreviousAccTime();

    boolean setInfoShowTime(String together, long time);

    boolean setPreviousAccTime(long time);
}
