/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345;

import android.app.Application;
import android.content.Context;

public final class WlbStatistic {
    private static final IWlbClient CLIENT = new IWlbClient() {
        @Override
        public void onEvent(String event) {
        }

        @Override
        public void setTourist(boolean tourist) {
        }

        @Override
        public void setPassId(String passId) {
        }
    };

    private WlbStatistic() {
    }

    public static void init(Application application) {
    }

    public static IWlbClient getAppClient(Context context) {
        return CLIENT;
    }
}
