/*
 * Supplies one lazily created instance of the disk-trimmable registry interface. getInstance
 * builds it on first call under the class lock. Both registration methods have empty bodies, so
 * they store nothing.
 */
package com.app.core;

import com.facebook.common.disk.DiskTrimmable;
import com.facebook.common.disk.DiskTrimmableRegistry;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class DiskTrimRegistry implements DiskTrimmableRegistry {


    @Nullable
    private static DiskTrimRegistry sInstance;

    public synchronized static DiskTrimRegistry getInstance() {
        if(sInstance == null){
            sInstance = new DiskTrimRegistry();
        }
        return sInstance;
    }

    private DiskTrimRegistry() {

    }


    @Override
    public void registerDiskTrimmable(DiskTrimmable trimmable) {

    }

    @Override
    public void unregisterDiskTrimmable(DiskTrimmable trimmable) {

    }
}
