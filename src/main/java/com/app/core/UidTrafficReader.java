/*
 * Reads a uid's total sent-plus-received network bytes either from the public TrafficStats
 * counters or by reflection on the hidden stats service, with DebugConfig.useReflectedTraffic
 * choosing the path. Both readers return -1 on failure. The public entry converts a positive total
 * with DebugConfig.bytesToKb and maps any other value to 0.
 */
package com.app.core;

import android.net.TrafficStats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 包流量统计工具类
 */
public class UidTrafficReader {

    private static final String LOG_TAG = "bt2";

    private static long getUidTrafficBytesFromStats(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // TrafficStats reports -1 when a counter is unavailable. If either side is missing, the
        // whole total is treated as unknown rather than returned as a partial sum.
        if (rx == -1 || tx == -1) {
            return -1;
        }
        return rx + tx;
    }

    // Sums the uid's rx/tx byte arrays read from the hidden INetworkStatsService
    private static long getUidTrafficBytesViaReflection(int uid) {
        try {
            Method getStatsServiceMethod = TrafficStats.class.getDeclaredMethod("getStatsService");
            Class<?> INetworkStatsService = Class.forName("android.net.INetworkStatsService");
            getStatsServiceMethod.setAccessible(true);
            // getStatsService is static, so it is invoked with a null receiver.
            Object networkStatsService = getStatsServiceMethod.invoke(null);
            Method getUidMethod = INetworkStatsService.getDeclaredMethod("getDataLayerSnapshotForUid", int.class);
            Object networkStatsHistory = getUidMethod.invoke(networkStatsService, uid);
            // The fields are looked up on the runtime class of the returned snapshot object, which
            // need not match any declared return type.
            Field rxBytesField = networkStatsHistory.getClass().getDeclaredField("rxBytes");
            rxBytesField.setAccessible(true);

            Field txBytesField = networkStatsHistory.getClass().getDeclaredField("txBytes");
            txBytesField.setAccessible(true);

            long[] bytesRecv = (long[]) rxBytesField.get(networkStatsHistory);
            long[] bytesSent = (long[]) txBytesField.get(networkStatsHistory);

            // Adds every bucket of both arrays. A missing method or field, a null result or array,
            // or an access failure throws and lands in the catch, which returns -1.
            long usage = 0;
            for (long aBytesRecv : bytesRecv) {
                usage += aBytesRecv;
            }

            for (long aBytesSent : bytesSent) {
                usage += aBytesSent;
            }

            return usage;
        } catch (Exception e) {
            LogFactory.tag(LOG_TAG).log("getUidTrafficBytesWidthReflect occur error");
            return -1;
        }
    }

    /**
     * App 进程流量统计
     *
     * @param uid The uid of the application
     * @return traffic sent and received by the uid, converted by DebugConfig, or 0 if unavailable
     */
    public static long getUidTrafficBytes(int uid) {
        long trafficSize = DebugConfig.useReflectedTraffic ? getUidTrafficBytesViaReflection(uid) : getUidTrafficBytesFromStats(uid);
        // Both 0 and -1 become 0. For example, rx 1000 with tx -1 gives -1 from the stats reader,
        // so the result is 0.
        return trafficSize > 0 ? DebugConfig.bytesToKb(trafficSize) : 0;
    }

}
