/* Stand-in for the statistics SDK (com.statistic2345), which sits on the Log2345 event log: init starts the
 * project's own log client (app key from the manifest's WLB_APPKEY meta-data) and the app client hands its
 * events, pass id and tourist flag on to it; nothing else is recorded or sent. */
package com.statistic2345;

import android.app.Application;
import android.content.Context;

import com.app.core.ChannelInfo;
import com.app.core.Log2345Initializer;
import com.app.core.ProcessChecker;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.zendevan.library1.util.PackageUtils;

public final class WlbStatistic {

    private WlbStatistic() {
    }

    public static void init(Application application) {
        ProcessChecker.setAppId(PackageUtils.getMetaData(application, "WLB_APPKEY"));
        Log2345Initializer.init(application);
    }

    public static IWlbClient getAppClient(final Context context) {
        return new IWlbClient() {
            @Override
            public void onEvent(String event) {
                ILog2345Client client = Log2345Initializer.getClient(context);
                if (client != null) {
                    client.onEvent(event);
                }
            }

            @Override
            public void setTourist(boolean tourist) {
                ChannelInfo.setPassIdFlag(tourist);
            }

            @Override
            public void setPassId(String passId) {
                ChannelInfo.savePassId(context, passId);
            }
        };
    }
}
