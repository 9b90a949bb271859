/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345;

/** One statistics client. */
public interface IWlbClient {
    void onEvent(String event);

    void setTourist(boolean tourist);

    void setPassId(String passId);
}
