/* Stand-in for the statistics SDK (com.statistic2345): the app client WlbStatistic.getAppClient hands on. */
package com.statistic2345;

/** One statistics client. */
public interface IWlbClient {
    void onEvent(String event);

    void setTourist(boolean tourist);

    void setPassId(String passId);
}
