/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345.bigdatalog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder interface through which other processes hand log events to the logging service. */
public interface ILog2345Service extends IInterface {

    void addEvent(String event);

    abstract class Stub extends Binder implements ILog2345Service {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
