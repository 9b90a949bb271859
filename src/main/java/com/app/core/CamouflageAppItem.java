package com.app.core;

import android.graphics.drawable.Drawable;

import com.zenretec.library.datacenter.model.InstalledApp;

/**
 * One row of the app camouflage list: an installed app and whether it is camouflaged.
 */
public class CamouflageAppItem {
    public String packageName;
    public String appName;
    public Drawable icon;
    public boolean checked;

    /**
     * Fills this item from the installed app and returns it.
     */
    public CamouflageAppItem fromInstalledApp(InstalledApp app) {
        if (app != null) {
            packageName = app.packageName;
            appName = app.appName;
            icon = app.iconDrawable == null ? null : app.iconDrawable.get();
        }
        return this;
    }
}
