package com.zenretec.os.applaunch;

/**
 * Told on each tick of the foreground-app monitor which package is in front ("" when unknown).
 */
public interface IAppLaunchCallback {

    void onAppLaunch(String packageName);

    void onWorkStart();
}
