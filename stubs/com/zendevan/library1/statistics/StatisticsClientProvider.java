/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.statistics;

import android.app.Application;
import android.content.Context;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public final class StatisticsClientProvider {
    private StatisticsClientProvider() {
    }

    public static void init(Application app, String sdkVersion, int sdkCode) {
    }

    public static IWlbClient getClient(Context context) {
        return WlbStatistic.getAppClient(context);
    }
}
