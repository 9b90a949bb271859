package com.galdetix.bigdatalog.log2345;

/**
 * What the app asks of a log client: page visits, plain events, errors and sending.
 */
public interface ILog2345Client {

    void onEvent(String actionId);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void reportError(String type, String message);

    void reportError(String type, Throwable throwable);

    void flushAndSendNow();
}
