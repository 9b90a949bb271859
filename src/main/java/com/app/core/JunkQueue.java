package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the patch-clean entries (JunkChild2) the scan steps produce and hands them to the
 * patch result under the step's id when the step syncs.
 */
public class JunkQueue extends BaseDataFactory<JunkChild2, JunkScanResult2> {
    private final List<JunkChild2> pending = new ArrayList<>();

    @Override
    protected JunkScanResult2 createScanResult() {
        return new JunkScanResult2();
    }

    @Override
    public Object operationMethod(String operation, Object... args) {
        return null;
    }

    @Override
    public void put(IScanData data, int type) {
        if (data instanceof JunkChild2) {
            synchronized (this) {
                pending.add((JunkChild2) data);
            }
        }
    }

    @Override
    public void sync(int type) {
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            if (scanResult != null) {
                scanResult.put(type, new ArrayList<>(pending));
            }
            pending.clear();
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            pending.clear();
            if (scanResult != null) {
                scanResult.reset();
            }
        }
    }
}
