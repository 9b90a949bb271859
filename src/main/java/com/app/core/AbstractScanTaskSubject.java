package com.app.core;

import com.melrevik.libclean.core.base.ScanTaskObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scan task that observers can follow: each status or step change is passed to every
 * subscribed observer, on the thread where it happens.
 */
public abstract class AbstractScanTaskSubject<T extends BaseDataFactory<?, ?>> extends TaskContext<T> {

    private final CopyOnWriteArrayList<ScanTaskObserver> observers = new CopyOnWriteArrayList<>();

    public AbstractScanTaskSubject(ScanTaskScheduler scheduler) {
        super(scheduler);
    }

    public void subscribe(ScanTaskObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void unSubscribe(ScanTaskObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    @Override
    public void onStatusChange() {
        for (ScanTaskObserver observer : observers) {
            observer.onScanTaskStatusChange();
        }
    }
}
