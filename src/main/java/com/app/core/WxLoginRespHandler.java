/*
 * Routes an SDK authorization response to one pending login callback. setCallback stores the
 * callback weakly, and dispatchIntent hands an incoming intent to the SDK together with an event
 * handler. handleResponse takes the stored callback and reports one of four outcomes: cancel,
 * failure, the raw auth code, or the result of exchanging that code with the user center for a
 * login.
 */
package com.app.core;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.IThirdPartAuthCallback;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.util.UcLog;

import java.lang.ref.WeakReference;

/**
 * 微信登录响应
 */
public class WxLoginRespHandler {
    private static final String TAG = "WxLoginRespHandler";
    public static final String WX_LOGIN_STATE_KEY = "2345_uc_wx_login_resp_state";
    /**
     * Weak so a pending callback does not keep its owner alive; once it is collected, a response
     * is dropped silently.
     */
    private static WeakReference<IThirdPartCallback> callbackRef;

    /**
     * Login type reported with a successful network login from this handler.
     */
    private static final int LOGIN_TYPE_WX = 4;


    public static void dispatchIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler, IWXAPI iwxapi) {
        // All three arguments must be non-null, else nothing happens; exceptions from handleIntent
        // are printed and swallowed.
        if (intent != null && iwxapiEventHandler != null && iwxapi != null) {
            try {
                iwxapi.handleIntent(intent, iwxapiEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void handleResponse(BaseResp resp) {
        // Responses other than auth responses are only reported as unavailable, and the stored
        // callback stays in place.
        if (!(resp instanceof SendAuth.Resp)) {
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            return;
        }
        final SendAuth.Resp authResp = (SendAuth.Resp) resp;
        final IThirdPartCallback cb = callbackRef != null ? callbackRef.get() : null;
        if (cb == null) {
            return;
        }
        // Cleared before dispatch so each setCallback delivers at most one response.
        callbackRef = null;
        // A user cancel goes to onCancel with no statistics event; any other non-OK code is
        // reported and passed to onFailed unchanged.
        if (BaseResp.ErrCode.ERR_USER_CANCEL == authResp.errCode) {
            cb.onCancel();
        } else if (BaseResp.ErrCode.ERR_OK != authResp.errCode) {
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            cb.onFailed(authResp.errCode, true);
        } else {
            // An auth-only callback gets the raw code with the "weixin" source and no network
            // call; a login callback gets the code exchanged below; any other callback type hears
            // nothing.
            if (cb instanceof IThirdPartAuthCallback) {
                ((IThirdPartAuthCallback) cb).onAuthSuccess("weixin", authResp.code);
            } else if (cb instanceof ThirdPartLoginCallback) {
                final ThirdPartLoginCallback loginCallback = (ThirdPartLoginCallback) cb;

                // -1 marks local failures: no request could be built, a null response, or a
                // network error.
                UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().wxThirdLogin(authResp.code);

                if (userCenterRequest == null) {
                    cb.onFailed(-1, true);
                    return;
                }
                // The anonymous callback captures loginCallback strongly, so it stays reachable
                // until the request finishes.
                userCenterRequest.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
                    @Override
                    public void onResponse(CommonV4Response<LoginModelV4> response) {
                        super.onResponse(response);
                        UcLog.d(TAG, "WX登录 onResponse----> " + response);

                        if (loginCallback == null) {
                            return;
                        }
                        if (response == null) {
                            loginCallback.onFailed(-1, true);
                        } else {
                            // A successful response passes its data with LOGIN_TYPE_WX; otherwise
                            // the server's code goes to onFailed.
                            if (response.isSuccess()) {
                                loginCallback.onLoginNetSuccess(response.data, LOGIN_TYPE_WX);
                            } else {
                                loginCallback.onFailed(response.code, true);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Network errors emit a user-center unavailable event before failing with
                        // -1.
                        UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "usercenter", "unavailable");
                        UcLog.d(TAG, "WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                        if (loginCallback != null) {
                            loginCallback.onFailed(-1, true);
                        }
                    }
                });
            }
        }
    }

    public static void setCallback(IThirdPartCallback callback) {
        // Replaces any earlier pending callback; a null callback makes the next auth response be
        // ignored.
        callbackRef = new WeakReference<>(callback);
    }

}
