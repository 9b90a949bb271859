package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/**
 * Logs the course of a server request (start, success, failure with its code and message) as a
 * statistic event of type "api".
 */
public class ApiStatistics {

    public static void report(String api, String message) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setType("api").setActionId(message)
                .setPageName(api).build());
    }

    public static void reportWithData(String api, String data) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setType("api").setActionId("data")
                .setPageName(api).setColumn1(data).build());
    }
}
