package com.melrevik.libclean.mode;

import com.zenretec.library.datacenter.model.InstalledApp;

/**
 * A running app and the memory it holds.
 */
public class InstalledAppAndRAM extends JunkChild {
    public InstalledApp app;

    public InstalledAppAndRAM() {
    }

    public InstalledAppAndRAM(InstalledApp app) {
        this.app = app;
    }

    public InstalledApp getApp() {
        return app;
    }

    public void setApp(InstalledApp app) {
        this.app = app;
    }
}
