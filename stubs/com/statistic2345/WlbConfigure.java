/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345;

import java.util.Set;

public final class WlbConfigure {
    private WlbConfigure() {
    }

    public static void setActivityBlackList(Set<String> classNames) {
    }

    public static void setAppArriveIntervalHours(int hours) {
    }

    public static void setCheatInstallApkDataEnable(boolean enable) {
    }

    public static void setCheckPermissionBeforeCreateUid(boolean check) {
    }

    public static void setCheckVirtualApkEnable(boolean enable) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setMainChannel(String channel) {
    }

    public static void setProcessMonitorEnable(boolean enable) {
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }
}
