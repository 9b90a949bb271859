package com.app.core;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.gson.JsonObject;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.Account;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeepLinkRouter {
    private static final String LOG_TAG = "ARouterUtils";

    /**
     * Both checks are case-sensitive prefix matches, and a null link is rejected.
     */
    private static boolean isDeepLink(String deeplink) {
        if (deeplink == null) {
            return false;
        } else {
            if (deeplink.startsWith("app://{clean_2345}/")) {
                return true;
            }
            if (deeplink.startsWith("app://com.clean.super/")) {
                return true;
            }

            return false;
        }
    }

    /**
     * 此方法判断是否是付费用户，若不是，则跳到付费入口。
     */
    public static boolean checkVip(String pageFrom) {
        return checkVipWithExtras(pageFrom, null);
    }

    /**
     * Returns true only when a local account exists and is VIP. Without an account it starts the
     * default login; for a non-VIP account it opens the "Pay" RN page with pageFrom and extras.
     * Both of those cases return false.
     */
    public static boolean checkVipWithExtras(String pageFrom, JsonObject extras) {
        Log.d(LOG_TAG, "checkVip: pageFrom = " + pageFrom + ", extras = " + extras);

        // 没有本地账户
        if (!Account.isLocalExisted()) {
            AccountManager2.getInstance().loginDefault();
            return false;
        }

        if (!Account.isVip()) {
            RNActivity.open("Pay", pageFrom, extras);
            return false;
        }

        return true;
    }

    public static String buildDeepLink(String path, Map<String, String> parms) {
        String deeplink = "app://{clean_2345}" + path;
        return UrlUtils.appendQueryParams(deeplink, parms);
    }

    /**
     * Deep link 统一走这里
     */
    public static void dealDeepLink(String deeplink) {
        Log.d(LOG_TAG, "dealDeeplink: " + deeplink);

        if (TextUtils.isEmpty(deeplink)) {
            return;
        }

        if (!isDeepLink(deeplink)) {
            return;
        }

        // 使用 parkage name 替换 {clean_2345}
        deeplink = deeplink.replace("{clean_2345}", ActivityTracker2.getContext().getPackageName());

        // 带参数时，解析出参数并挂载到 route 上
        if (deeplink.contains("?")) {
            // The base URI and the parameters are both taken from the full link, after the
            // placeholder has been replaced.
            String uriStr = stripQuery(deeplink);
            HashMap<String,String> queryParms = UrlUtils.parseQueryParams(deeplink);

            navigateWithParams(uriStr, queryParms);
        } else {
            navigate(deeplink);
        }
    }

    private static void navigateWithParams(String uriStr, HashMap<String, String> parms) {
        try {
            Uri uri = Uri.parse(uriStr);

            if (uri != null) {
                Postcard postcard = ARouterFacade.getInstance()
                        .buildUri(uri);

                // Entries with an empty key or an empty value are skipped, so they never reach the
                // postcard.
                Set<String> keys = parms != null ? parms.keySet() : null;//根据HashMap得到所有的Key值
                if (keys != null) {
                    for (String key : keys) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        String value = parms.get(key);
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        postcard.withString(key, value);
                    }
                }

                postcard.navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void navigate(String uriStr) {
        try {
            Uri uri = Uri.parse(uriStr);
            if (uri != null) {
                ARouterFacade.getInstance()
                        .buildUri(uri)
                        .navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first "?", or null when the input is empty or begins with "?".
     */
    private static String stripQuery(String uri) {
        String uriStr = null;

        if (!TextUtils.isEmpty(uri)) {
            int pos = uri.indexOf("?");
            if (pos > 0 && pos < uri.length()) {
                uriStr = uri.substring(0, pos);
            }
        }

        return uriStr;
    }

    public static void init(Application context) {
        // A null application is ignored, leaving the router uninitialized.
        if (context == null) return;

        ARouterFacade.init(context);
    }
}
