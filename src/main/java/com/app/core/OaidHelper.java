/*
 * Gets the device OAID once and reports it through a one-shot listener. A value saved in
 * preferences is used at once; otherwise the identifier SDK is initialized, and its callback
 * reads, stores and reports the id. A fresh attempt can end in three ways: the SDK callback, a
 * listed failure code from InitSdk, or a delayed timeout. Each sets isInited, and notifyOnce lets
 * only the first outcome reach onResult. oaid and isInited are static and shared by all callers.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.math.BigDecimal;

public class OaidHelper {
    private static final String LOG_NAME = "OAIDUtils";
    /**
     * Stays null until a value is read from preferences or stored by storeOaid.
     */
    private static String oaid;
    /**
     * Volatile so that a write by the SDK callback is seen by the delayed timeout check.
     */
    private static volatile boolean isInited = false;

    public static String getOaid() {
        return oaid;
    }

    public static boolean isInitialized() {
        return isInited;
    }

    private static String getStoredOaid(Context context) {
        return PrefAccessorFactory.get(context).getString(SP_KEY_OAID, null);
    }

    public static void initOaid(final Context context, final OaidInitListener listener, int timeout) {
        // Returns without notifying the listener, so a caller passing a zero timeout never gets a
        // result.
        if (context == null || timeout <= 0) {
            return;
        }

        String storedOaid = getStoredOaid(context);
        // A saved, non-empty value ends the call here, and the SDK is never touched.
        if (!TextUtils.isEmpty(storedOaid)) {
            oaid = storedOaid;
            isInited = true;
            if (listener != null) {
                listener.notifyOnce(true, storedOaid);
            }
            return;
        }

        try {
            final long startTime = System.currentTimeMillis();
            JLibrary.InitEntry(context);
            // The listener may run after InitSdk returns; the return code is handled separately
            // below.
            int nCode = MdidSdkHelper.InitSdk(context, ProcessChecker.isDebugMode(), new IIdentifierListener() {
                @Override
                public void OnSupport(boolean supported, IdSupplier idSupplier) {
                    // Set first so that the timeout task, if it runs later, does not report a
                    // second outcome.
                    isInited = true;
                    long costTime = System.currentTimeMillis() - startTime;
                    // 整数除法，保留一位小数
                    String cost = BigDecimal.valueOf(costTime / 100).divide(new BigDecimal(10)).toString();
                    LogHelper.tag(LOG_NAME).info("OAID创建耗时：%s s", cost);
                    //打点上传初始化的耗时
                    Analytics.onEvent(context, INIT_COST_EVENT_PREFIX + cost);

                    try {
                        // The id is read only when the callback flag, a non-null supplier and the
                        // supplier's own check all agree.
                        if (supported && idSupplier != null && idSupplier.isSupported()) {
                            //获取机型
                            String brand = Build.BRAND;
                            String model = Build.MODEL;
                            //打点上传支持OAID的机型信息
                            Analytics.onEvent(context, DEVICE_SUPPORT_EVENT_PREFIX + brand + model);
                            // 获取OAID号
                            String id = idSupplier.getOAID();
                            // 释放资源
                            idSupplier.shutDown();
                            if (!TextUtils.isEmpty(id)) {
                                LogHelper.tag(LOG_NAME).info("OAID 创建成功:%s", id);
                                // Saves the id in the static field and in preferences, so the next
                                // initOaid call returns early.
                                storeOaid(context, id);
                                if (listener != null) {
                                    listener.notifyOnce(true, id);
                                }
                                //打点上传创建成功的机型信息
                                Analytics.onEvent(context, DEVICE_SUCCESS_EVENT_PREFIX + brand + model);
                                // Returning here skips the failure notification at the end of the
                                // callback.
                                return;
                            }
                            LogHelper.tag(LOG_NAME).info("返回OAID为空");
                            Analytics.onEvent(context, CREATE_EMPTY_EVENT);
                        } else {
                            LogHelper.tag(LOG_NAME).info("该机型不支持OAID");
                        }
                    } catch (Exception e) {
                        LogHelper.tag(LOG_NAME).error("OAID 读取异常:%s", e.toString());
                        Analytics.onEvent(context, EXCEPTION_EVENT_PREFIX + e.getMessage());
                    }
                    // Reached when the device is unsupported, the id is empty or reading it threw.
                    if (listener != null) {
                        listener.notifyOnce(false, null);
                    }
                }
            });
            // SDK初始化失败码
            switch (nCode) {
                // Only these return codes are treated as failure; any other value waits for the
                // callback or the timeout.
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                    LogHelper.tag(LOG_NAME).info("SDK初始化返回失败码：%d", nCode);
                    isInited = true;
                    if (listener != null) {
                        listener.notifyOnce(false, null);
                    }
                    Analytics.onEvent(context, INIT_ERROR_EVENT_PREFIX + nCode);
                    break;
                default:
                    break;
            }

            // 超时后仍未回调则按失败处理
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Acts only if neither the callback nor a failure code has already finished
                    // the attempt.
                    if (!isInited) {
                        isInited = true;
                        if (listener != null) {
                            listener.notifyOnce(false, null);
                        }
                        LogHelper.tag(LOG_NAME).info("OAID创建超时");
                        Analytics.onEvent(context, CREATE_TIMEOUT_EVENT);
                    }
                }
            }, timeout * 1000);
        } catch (Throwable e) {
            LogHelper.tag(LOG_NAME).error("OAID 初始化异常%s", e.toString());
            isInited = true;
            if (listener != null) {
                listener.notifyOnce(false, null);
            }
            Analytics.onEvent(context, EXCEPTION_EVENT_PREFIX + e.getMessage());
        }
    }

    /**
     * The same key is read by getStoredOaid and written by storeOaid.
     */
    private static final String SP_KEY_OAID = "system_oaid";

    private static void storeOaid(Context context, String id) {
        oaid = id;
        PrefAccessorFactory.get(context).putString(SP_KEY_OAID, id).apply();
    }

    private static final String INIT_COST_EVENT_PREFIX = "oaid_init_cost_";

    private static final String DEVICE_SUPPORT_EVENT_PREFIX = "oaid_device_support_";

    private static final String CREATE_TIMEOUT_EVENT = "oaid_create_time_out";

    private static final String DEVICE_SUCCESS_EVENT_PREFIX = "oaid_device_create_success_";

    private static final String CREATE_EMPTY_EVENT = "oaid_create_empty";

    private static final String INIT_ERROR_EVENT_PREFIX = "oaid_init_error_";

    private static final String EXCEPTION_EVENT_PREFIX = "oaid_create_exception_";

    /**
     * The notified flag belongs to each listener instance, so reusing a listener for a second
     * initOaid call delivers nothing.
     */
    public static abstract class OaidInitListener {
        boolean isNotified = false;

        /**
         * The first call forwards its result to onResult; every later call only logs and returns.
         */
        void notifyOnce(boolean isSuccess, String oaid) {
            if (isNotified) {
                LogHelper.tag(LOG_NAME).info("OAIDInitListener，回调已经调用过了");
                return;
            }
            isNotified = true;
            onResult(isSuccess, oaid);
        }

        public abstract void onResult(boolean isSuccess, String oaid);
    }
}
