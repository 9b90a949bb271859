package com.galdetix.bigdatalog.log2345.internal.anr;

/**
 * Collects the thread traces of an ANR for the watchdog.
 */
public interface ITrace {

    /**
     * @return true when trace info was collected and reported
     */
    boolean startTrace();
}
