package com.app.core;

import com.zenretec.library.datacenter.CleanObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data source that tells its registered {@link CleanObserver}s about changes. Each observer is
 * held once; notification happens on the caller's thread, in registration order.
 */
public class Observable2 {

    private final List<CleanObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(CleanObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void registerObserver(CleanObserver observer) {
        addObserver(observer);
    }

    public void removeObserver(CleanObserver observer) {
        observers.remove(observer);
    }

    public void deleteObserver(CleanObserver observer) {
        removeObserver(observer);
    }

    public void unregisterObserver(CleanObserver observer) {
        removeObserver(observer);
    }

    /**
     * Calls {@code update(this, arg)} on every observer registered at the time of the call.
     */
    protected void notifyDataChanged(Object arg) {
        for (CleanObserver observer : observers) {
            observer.update(this, arg);
        }
    }
}
