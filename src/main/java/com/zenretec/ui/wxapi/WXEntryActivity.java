/*
 * Receives WeChat SDK callbacks. On creation and on each new intent it passes the intent to
 * WxLoginRespHandler.dispatchIntent, with itself as the event handler and the shared API object
 * from WxApiManager. A response goes to the login callback registered in WxApiManager when one
 * exists, and otherwise to WxLoginRespHandler.handleResponse. The activity closes after handling
 * any request or response.
 */
package com.zenretec.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.core.WxApiManager;
import com.app.core.WxLoginRespHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenretec.ui.account.WeChatLoginCallback;

/**
 * 微信回调入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      WxLoginRespHandler.dispatchIntent(intent, this, WxApiManager
          .getInstance().getWxApi());
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that later getIntent calls return this newer one rather than
    // the one that created the activity.
    setIntent(intent);
    if (intent != null) {
      WxLoginRespHandler.dispatchIntent(intent, this,
          WxApiManager.getInstance().getWxApi());
    }
  }


  @Override
  public void onReq(BaseReq baseReq) {
    // Incoming requests are not processed; the activity simply closes.
    super.finish();
  }

  @Override
  public void onResp(BaseResp baseResp) {
    if (baseResp != null) {
      WeChatLoginCallback loginCallback = WxApiManager
          .getInstance().getLoginCallback();
      if (loginCallback != null) {
        // A nonzero error code is reported as a failure. The success branch below also requires
        // errCode 0, so a single response never reports both failure and success.
        if (baseResp.errCode != 0) {
          loginCallback.onAuthByWeChatFail(baseResp.errCode);
          super.finish();
        }
        if (baseResp instanceof SendAuth.Resp) {
          SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
          // Success is reported only when the returned state is non-empty and equals the state the
          // callback issued. A mismatched or empty state produces no callback call at all.
          if ((!TextUtils.isEmpty(authResp.state))
              && (authResp.state.equals(loginCallback
              .getReqState()))
              && (baseResp.errCode == 0)) {
            loginCallback.onAuthByWeChatSucceed(authResp.code);
            super.finish();
          }
        }
      } else {
        WxLoginRespHandler.handleResponse(baseResp);
      }
    }
    // Reached on every path, including a null response and a state mismatch, so the activity
    // always closes.
    finish();
  }


}
