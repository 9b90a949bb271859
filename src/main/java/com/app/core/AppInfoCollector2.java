/*
 * Builds a log entity that lists the device's third-party packages as returned by PackageScanner,
 * with one entry per package. Each entry holds the package name and the loaded label, plus seconds
 * and bytes when the traffic recorder returns a delta for that app. The constructor creates a
 * TrafficRecorder from the same client, and onAfterCommit asks that recorder to reload its record.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.ArrayList;
import java.util.List;

public class AppInfoCollector2 {

    private static final String TAG = "zp2";
    private IClientImpl client;
    /**
     * Created once per collector and shared by every buildAppInfo call, so its state carries over
     * between scans until onAfterCommit reloads it.
     */
    private TrafficRecorder appExtraProvider;

    public AppInfoCollector2(IClientImpl client) {
        this.client = client;
        this.appExtraProvider = new TrafficRecorder(client);
    }

    public void onAfterCommit() {
        Logger2.getLogger(TAG).info("afterCommit");
        // Only logs and reloads the recorder, so collectInstalledApps calls that come later see
        // the reloaded state.
        appExtraProvider.reloadRecord();
    }

    public LogEntity collectInstalledApps() {
        IClientImpl client = this.client;
        Context context = client.getContext();

        List<PackageInfo> pkgInfos = PackageScanner.getThirdPartyPackages(context);
        List<AppInfoMessage.AppInfo2> appInfoList = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();

        // The output keeps the scanner's order, one entry per package, so an empty scan still
        // yields an entity with an empty list.
        for (int i = 0, size = pkgInfos.size(); i < size; i++) {
            appInfoList.add(buildAppInfo(pkgInfos.get(i), pm));
        }

        return LogEntity.create(client, AppInfoMessage.of(appInfoList));
    }

    private AppInfoMessage.AppInfo2 buildAppInfo(PackageInfo pkgInfo, PackageManager pm) {
        AppInfoMessage.AppInfo2 appInfo = new AppInfoMessage.AppInfo2();
        ApplicationInfo appInfo0 = pkgInfo.applicationInfo;

        appInfo.setPackageName(appInfo0.packageName);
        appInfo.setLabel(appInfo0.loadLabel(pm).toString());

        TrafficRecorder.TrafficDelta delta = appExtraProvider.computeTrafficDelta(appInfo0);
        // A null delta leaves seconds and bytes unset on this entry and does not fail the scan.
        if (delta != null) {
            appInfo.setSeconds(delta.getSeconds());
            appInfo.setBytes(delta.getBytes());
        }

        return appInfo;
    }
}
