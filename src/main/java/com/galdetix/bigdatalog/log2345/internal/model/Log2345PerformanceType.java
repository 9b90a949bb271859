package com.galdetix.bigdatalog.log2345.internal.model;

/**
 * Kind of a performance event, sent as its "type" field: launch time, stutter (caton), page loading,
 * network request, crash/exception and memory leak.
 */
public enum Log2345PerformanceType {
    LAUNCH(1),
    CATON(2),
    PAGE_LOADING(3),
    NETWORK(4),
    EXCEPTION(5),
    MEMORY_LEAK(6);

    private final int type;

    Log2345PerformanceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
