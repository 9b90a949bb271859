package com.zenretec.jsbridge;

import com.github.lzyzsd.jsbridge2.CallBackFunction;

/**
 * The methods pages may call through the bridge; each jsx_name in BridgeConstant.MethodJsCallJava
 * is the method jsxName here. data is the call's params (JSON), the answer goes to callBack.
 */
public interface IBridgeHandler {

    void jsxCanIUse(String data, CallBackFunction callBack);

    void jsxCloseAndNewWindow(String data, CallBackFunction callBack);

    void jsxCloseWindow(String data, CallBackFunction callBack);

    void jsxDecryptString(String data, CallBackFunction callBack);

    void jsxEncryptString(String data, CallBackFunction callBack);

    void jsxForceLoad(String data, CallBackFunction callBack);

    void jsxGetAppInfo(String data, CallBackFunction callBack);

    void jsxGetData(String data, CallBackFunction callBack);

    void jsxGetDeviceData(String data, CallBackFunction callBack);

    void jsxGetLawfulInfo(String data, CallBackFunction callBack);

    void jsxGetLoginState(String data, CallBackFunction callBack);

    void jsxGetUserInfo(String data, CallBackFunction callBack);

    void jsxGoBack(String data, CallBackFunction callBack);

    void jsxGoRouter(String data, CallBackFunction callBack);

    void jsxGoToLogin(String data, CallBackFunction callBack);

    void jsxIsVisible(String data, CallBackFunction callBack);

    void jsxNotifyPaySuccess(String data, CallBackFunction callBack);

    void jsxOnNeedInterceptBack(String data, CallBackFunction callBack);

    void jsxOpenDeepLink(String data, CallBackFunction callBack);

    void jsxOpenRNActivity(String data, CallBackFunction callBack);

    void jsxQueryApp(String data, CallBackFunction callBack);

    void jsxSaveData(String data, CallBackFunction callBack);

    void jsxSetEnableRefresh(String data, CallBackFunction callBack);

    void jsxStartApp(String data, CallBackFunction callBack);

    void jsxStartCommonWebActivity(String data, CallBackFunction callBack);

    void jsxStatistics(String data, CallBackFunction callBack);

    void jsxStatisticsPropEvent(String data, CallBackFunction callBack);
}
