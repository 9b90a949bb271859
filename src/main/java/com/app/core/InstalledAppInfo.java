package com.app.core;

import android.net.Uri;

import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.INoProGuard;

public class InstalledAppInfo implements INoProGuard {

    public String appName;

    public String packageName;

    public Uri uri;

    public boolean flagged;

    public InstalledAppInfo fromInstalledApp(InstalledApp app) {

        // A null record leaves every field unchanged.
        if (app == null) {
            return this;
        }

        appName = app.appName;

        packageName = app.packageName;

        uri = UriUtils.parseUri("app" + "://" + app.packageName);

        return this;

    }

}
