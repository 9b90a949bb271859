package com.zenretec.library.datacenter;

import com.app.core.Observable2;

/**
 * Told by an Observable2 (e.g. the installed app list) that its data changed.
 */
public interface CleanObserver {
    void update(Observable2 observable, Object arg);
}
