package com.zenretec.ui.navigation;

/**
 * An activity that can keep the launcher ad from showing over it.
 */
public interface InterceptLauncher {

    boolean interceptLauncherAd();
}
