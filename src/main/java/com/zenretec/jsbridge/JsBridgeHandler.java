/*
 * Serves the calls that page JavaScript makes into the app: each jsx method parses the raw JSON
 * string sent by the page, runs one native action or lookup, and answers through the callback when
 * one is given. Most replies are built with BridgeResponse: 200 on success, 400 when parsing or
 * the action throws, and -100 when the payload is empty or a required field is missing. Handlers
 * that need the page's controller start at 400 and keep it if the controller is gone. Key/value
 * data lives in the "BridgeH5" store shared by jsxSaveData and jsxGetData.
 */
package com.zenretec.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.app.core.AccountManager2;
import com.app.core.AppContextHolder;
import com.app.core.AppInfoCollector;
import com.app.core.ReflectUtils2;
import com.app.core.DeepLinkRouter;
import com.app.core.DeviceInfo3;
import com.app.core.JsonUtils;
import com.app.core.NetworkUtil;
import com.app.core.PackageUtils2;
import com.app.core.SpUtils;
import com.app.core.UserAccountHelper;
import com.zenretec.library.security.SecJob;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.Account;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class JsBridgeHandler implements IBridgeHandler {

    /**
     * Weak so this handler does not keep the controller alive; get() returns null once it has been
     * collected, and the handlers then report failure instead of acting.
     */
    protected WeakReference<BridgeFragmentController> fragmentRef;
    /**
     * Read only through getActivity; like fragmentRef it yields null after the activity has been
     * collected.
     */
    protected WeakReference<Activity> activityRef;

    public JsBridgeHandler(BridgeFragmentController fragmentController, Activity activity) {
        fragmentRef = new WeakReference<>(fragmentController);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null both when no reference was set and when the referenced activity has been
     * collected.
     */
    private Activity getActivity() {
        if (activityRef == null) {
            return null;
        }

        return activityRef.get();
    }

    @Override
    public void jsxCanIUse(String data, CallBackFunction callBack) {
        // Stays empty when data is empty, so the caller then receives code -100 together with an
        // empty result object.
        JsonObject resultJo = new JsonObject();
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                // optString returns a JSON array as its text form, so methodList may arrive either
                // as a real array or as a string holding one; both reach fromJsonList as JSON
                // text.
                String methodListString = jo.has("methodList") ? jo.optString("methodList") : "";
                List<String> methodList = JsonUtils.fromJsonList(methodListString, String.class);
                JsonObject methodJo = new JsonObject();
                if (methodList != null && !methodList.isEmpty()) {
                    // The allowed names are the constant values declared in
                    // BridgeConstant.MethodJsCallJava, read by reflection on every call, so adding
                    // a constant there is what makes a method report as usable.
                    List<String> invokeableMethodList = ReflectUtils2.getConstantValues(BridgeConstant.MethodJsCallJava.class);

                    // Example: for ["jsxGoBack","","foo"], with jsxGoBack among those constants,
                    // the result is {"jsxGoBack":1,"foo":0}; empty names are skipped and a
                    // repeated name just sets the same property again.
                    for (String method : methodList) {
                        if (!TextUtils.isEmpty(method)) {
                            // 1 if the method is exposed to JS, 0 otherwise
                            int canIUse = invokeableMethodList.contains(method) ? 1 : 0;
                            methodJo.addProperty(method, canIUse);
                        }
                    }
                }
                // An empty or missing list still yields code 200, with an empty object under
                // "result".
                resultJo.add("result", methodJo);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxCloseAndNewWindow(String data, CallBackFunction callBack) {
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();
        int code = -100;

        // Both a payload and a live controller are required; when either is missing the code stays
        // -100, so this handler does not report 400 for a collected controller.
        if (!TextUtils.isEmpty(data) && fragmentController != null) {
            try {
                JSONObject jo = new JSONObject(data);
                String url = jo.has("url") ? jo.getString("url") : "";
                // config is taken as text and parsed by Gson into WebConfig; when the field is
                // absent webConfig stays null and is passed on as null.
                WebConfig webConfig = jo.has("config") ? JsonUtils.fromJson(jo.optString("config", ""), WebConfig.class) : null;

                if (!TextUtils.isEmpty(url)) {
                    // The current activity is finished before the new window starts; with an empty
                    // url neither step happens and the code stays -100.
                    fragmentController.finishActivity();
                    BridgeWebActivity.start(url, webConfig);

                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxCloseWindow(String data, CallBackFunction callBack) {
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();
        // The payload is ignored here; only the presence of a live controller decides between 400
        // and 200.
        int code = 400;

        if (fragmentRef != null && fragmentController != null) {
            fragmentController.finishActivity();
            code = 200;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxDecryptString(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                // salt defaults to 1 when absent; a salt that getInt cannot read as a number
                // throws and is reported as 400.
                int salt = jo.has("salt") ? jo.getInt("salt") : 1;
                // A missing encryptText is passed to SecJob.decrypt as an empty string, not
                // rejected, so the outcome depends on how SecJob treats empty input.
                String encryptText = jo.has("encryptText") ? jo.getString("encryptText") : "";
                String plainText = SecJob.decrypt(AppContextHolder.getContext(), encryptText, salt);
                resultJo.addProperty("plainText", plainText);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxEncryptString(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                int salt = jo.has("salt") ? jo.getInt("salt") : 1;
                // Same defaults as jsxDecryptString: salt 1 and an empty plainText when those
                // fields are missing, with the result returned under "encryptText".
                String plainText = jo.has("plainText") ? jo.getString("plainText") : "";
                String encryptText = SecJob.encrypt(AppContextHolder.getContext(), plainText, salt);
                resultJo.addProperty("encryptText", encryptText);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxForceLoad(String data, CallBackFunction callBack) {
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();
        // Starts at 400 and stays there when the controller is gone or reload throws; the payload
        // is not read.
        int code = 400;

        if (fragmentController != null) {
            try {
                fragmentController.reload();
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxGetAppInfo(String data, CallBackFunction callBack) {
        // On an exception resultJo stays null, so the reply carries code 400 with a null result.
        JsonObject resultJo = null;
        int code;

        try {
            resultJo = AppInfoCollector.getAppInfo().toJsonObject();
            code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            code = 400;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGetData(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                // A missing key looks up the empty-string key; the key is echoed back beside the
                // value, which is "" when nothing was saved under it.
                String key = jo.has("key") ? jo.getString("key") : "";
                resultJo.addProperty("key", key);
                String value = SpUtils.getString("BridgeH5", key, "");
                resultJo.addProperty("value", value);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGetDeviceData(String data, CallBackFunction callBack) {
        JsonObject resultJo = null;
        int code;

        try {
            resultJo = AppInfoCollector.getDeviceInfo().toJsonObject();
            code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            code = 400;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGetLawfulInfo(String data, CallBackFunction callBack) {
        JsonObject resultJo = null;
        int code;

        try {
            resultJo = new JsonObject();
            resultJo.addProperty("manufacturer", Build.MANUFACTURER);
            resultJo.addProperty("brand", Build.BRAND);
            resultJo.addProperty("model", Build.MODEL);
            resultJo.addProperty("product", Build.PRODUCT);
            resultJo.addProperty("os", "Android");
            int sdkInt = Build.VERSION.SDK_INT;
            resultJo.addProperty("sdkInt", sdkInt);

            DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
            // Formatted as width*height in pixels, for example "1080*2340", taken from the current
            // display metrics.
            resultJo.addProperty("resolution", dm.widthPixels + "*" + dm.heightPixels);

            resultJo.addProperty("imei", DeviceInfo3.getImei());
            resultJo.addProperty("androidId", DeviceInfo3.getAndroidId());
            resultJo.addProperty("mac", DeviceInfo3.getMac());

            // OAID is only read on Android 10 and above
            String oaid = sdkInt >= Build.VERSION_CODES.Q ? DeviceInfo3.getOaid() : "";
            resultJo.addProperty("oaid", oaid);

            resultJo.addProperty("networkType", NetworkUtil.getNetworkType());
            resultJo.addProperty("ip", NetworkUtil.getIpAddress(AppContextHolder.getContext()));

            // cleanVersionName and cleanVersionCode are fixed literals here, not read from the
            // installed package.
            resultJo.addProperty("cleanVersionName", "1.0.0");
            resultJo.addProperty("cleanVersionCode", 10000);

            code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            code = 400;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGetLoginState(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        int code;

        try {
            // Both flags are read from Account statics on each call, so the page always sees the
            // current local state.
            boolean isLogin = Account.isLocalExisted();
            resultJo.addProperty("isLogin", isLogin);
            boolean hasPhone = Account.hasPhone();
            resultJo.addProperty("hasPhone", hasPhone);
            code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            code = 400;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGetUserInfo(String data, CallBackFunction callBack) {
        JsonObject resultJo = null;
        int code;

        try {
            resultJo = AppInfoCollector.getUserInfo().toJsonObject();
            code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            code = 400;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGoBack(String data, CallBackFunction callBack) {
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();

        if (fragmentController != null) {
            // goBack runs before any reply, so the callback fires only after the fragment has
            // handled the back event.
            fragmentController.goBack();
            // The success reply is built directly as an org.json object holding only code 200, not
            // through BridgeResponse; the failure path does use BridgeResponse.
            JSONObject resultJo = new JSONObject();

            try {
                resultJo.put("code", 200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callBack != null) {
                callBack.onCallBack(resultJo.toString());
            }
        } else if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(400));
        }
    }

    @Override
    public void jsxGoRouter(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                // The link is read from the "router" field; a missing field gives "" and leaves
                // code -100 without routing.
                String url = jo.optString("router", "");
                if (!TextUtils.isEmpty(url)) {
                    DeepLinkRouter.dealDeepLink(url);
                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxGoToLogin(String data, CallBackFunction callBack) {
        // An empty or unparseable payload still goes on with an empty reqId, so login always
        // starts and the reply is always 200.
        String reqId = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                reqId = jo.has("reqId") ? jo.getString("reqId") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AccountManager2.getInstance().login(reqId);

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(200));
        }
    }

    @Override
    public void jsxIsVisible(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();
        int code = 400;

        if (fragmentController != null) {
            try {
                // Sends the controller's int as is, so "isVisible" is a number rather than a
                // boolean.
                int isVisible = fragmentController.getVisibility();
                resultJo.addProperty("isVisible", isVisible);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxNotifyPaySuccess(String data, CallBackFunction callBack) {
        // The payload is not read; user info is refreshed with false and the reply is 200 right
        // away.
        UserAccountHelper.refreshUserInfo(false);

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(200));
        }
    }

    @Override
    public void jsxOnNeedInterceptBack(String data, CallBackFunction callBack) {
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();
        int code = 400;

        if (!TextUtils.isEmpty(data) && fragmentController != null) {
            try {
                JSONObject jo = new JSONObject(data);
                // Only exactly 1 turns interception on; 0, 2 or a missing field turn it off. A
                // value getInt cannot read as a number throws, and the code stays 400.
                int needIntercept = jo.has("needIntercept") ? jo.getInt("needIntercept") : 0;
                fragmentController.setNeedIntercept(needIntercept == 1);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxOpenDeepLink(String data, CallBackFunction callBack) {
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                String deepLink = jo.has("deepLink") ? jo.getString("deepLink") : "";
                if (!TextUtils.isEmpty(deepLink)) {
                    DeepLinkRouter.dealDeepLink(deepLink);
                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxOpenRNActivity(String data, CallBackFunction callBack) {
        String pageTag = "";
        String pageFrom = "";
        JsonObject paramsJo = null;

        // fields parsed before a failure are still passed on
        try {
            if (!TextUtils.isEmpty(data)) {
                JsonObject jo = JsonUtils.fromJson(data, JsonObject.class);
                if (jo != null) {
                    pageTag = jo.get("pageTag").getAsString();
                    pageFrom = jo.get("pageFrom").getAsString();
                    paramsJo = jo.getAsJsonObject("extras");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when parsing failed, with "" or null for every field not read, and the
        // reply is always 200.
        RNActivity.open(pageTag, pageFrom, paramsJo);

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(200));
        }
    }

    @Override
    public void jsxQueryApp(String data, CallBackFunction callBack) {
        JsonObject resultJo = new JsonObject();
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                // A missing packageName gives "", which leaves code -100 and an empty result.
                String packageName = jo.optString("packageName", "");
                if (!TextUtils.isEmpty(packageName)) {
                    resultJo.addProperty("packageName", packageName);
                    boolean isInstalled = PackageUtils2.isPackageInstalled(AppContextHolder.getContext(), packageName);
                    resultJo.addProperty("installed", isInstalled);

                    // Version code and name are added only for installed packages, so an absent
                    // app yields just packageName and installed:false.
                    if (isInstalled) {
                        int appVersionCode = PackageUtils2.getVersionCodeOf(AppContextHolder.getContext(), packageName);
                        resultJo.addProperty("appVersionCode", appVersionCode);

                        String appVersionName = PackageUtils2.getVersionNameOf(AppContextHolder.getContext(), packageName);
                        resultJo.addProperty("appVersionName", appVersionName);
                    }

                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofResult(code, resultJo));
        }
    }

    @Override
    public void jsxSaveData(String data, CallBackFunction callBack) {
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                String key = jo.has("key") ? jo.getString("key") : "";
                // A missing key or value is stored as ""; saving the same key again overwrites the
                // earlier value.
                String value = jo.has("value") ? jo.getString("value") : "";
                SpUtils.putString("BridgeH5", key, value);
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxSetEnableRefresh(String data, CallBackFunction callBack) {
        BridgeFragmentController fragmentController = fragmentRef == null ? null : fragmentRef.get();
        int code = 400;

        if (!TextUtils.isEmpty(data) && fragmentController != null) {
            try {
                JSONObject jo = new JSONObject(data);

                if (jo.has("enableRefresh")) {
                    // Any nonzero number enables refresh, e.g. 1 or -1; a value optInt cannot read
                    // as a number gives 0 and disables it.
                    boolean enableRefresh = jo.optInt("enableRefresh") != 0;
                    fragmentController.setRefreshEnabled(enableRefresh);
                }

                // Colors are applied only when both keys are present; an unparseable color is
                // swallowed inside setRefreshColors, so the reply is still 200.
                if (jo.has("bgRefreshColor") && jo.has("refreshBallColor")) {
                    String bgColor = jo.optString("bgRefreshColor");
                    String ballColor = jo.optString("refreshBallColor");
                    fragmentController.setRefreshColors(bgColor, ballColor);
                }

                // Reached even when neither key was present, so a payload with no known fields
                // still returns 200.
                code = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxStartApp(String data, CallBackFunction callBack) {
        int code;

        try {
            // No empty check comes first: a null or malformed payload throws here and is reported
            // as 400 through the Throwable catch.
            JSONObject jo = new JSONObject(data);
            String packageName = jo.optString("packageName");
            PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
            Intent intent = new Intent(packageManager.getLaunchIntentForPackage(packageName));
            // When no activity resolves, nothing is started, but the code is still set to 200.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; the flag also opens the other app in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }

            code = 200;
        } catch (Throwable e) {
            e.printStackTrace();
            code = 400;
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxStartCommonWebActivity(String data, CallBackFunction callBack) {
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                String url = jo.has("url") ? jo.getString("url") : "";
                WebConfig webConfig = jo.has("config") ? JsonUtils.fromJson(jo.optString("config", ""), WebConfig.class) : null;

                if (!TextUtils.isEmpty(url)) {
                    // The current window stays open, and no controller is needed, so this works
                    // even after the page's controller is gone.
                    BridgeWebActivity.start(url, webConfig);
                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxStatistics(String data, CallBackFunction callBack) {
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                // The whole payload is parsed as the event; only an event with a non-empty action
                // id is sent, and any other leaves -100.
                StatisticEvent statisticEvent = JsonUtils.fromJson(data, StatisticEvent.class);
                if (statisticEvent != null && !TextUtils.isEmpty(statisticEvent.getActionId())) {
                    StatisticSpec.sendNewEvent(statisticEvent);
                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }

    @Override
    public void jsxStatisticsPropEvent(String data, CallBackFunction callBack) {
        int code = -100;

        if (!TextUtils.isEmpty(data)) {
            try {
                // Follows the same steps as jsxStatistics: the payload is parsed as a
                // StatisticEvent and sent through StatisticSpec.sendNewEvent only when it has an
                // action id.
                StatisticEvent statisticEvent = JsonUtils.fromJson(data, StatisticEvent.class);
                if (statisticEvent != null && !TextUtils.isEmpty(statisticEvent.getActionId())) {
                    StatisticSpec.sendNewEvent(statisticEvent);
                    code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
            }
        }

        if (callBack != null) {
            callBack.onCallBack(BridgeResponse.ofCode(code));
        }
    }
}
