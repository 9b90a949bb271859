package com.zenretec.out.interactive;

/**
 * Settings and records the outside pages read from and write to the app.
 */
public interface IDataProxy {

    boolean cloudSwitchAutoStartAppOpen();

    long getCleanFinishTime();

    int getFirstLaunchWhenNewInstallOffset();

    void openDaemonLocalSwitch();

    void updateCleanFinishTime();
}
