package com.zenretec.ui.account;

/**
 * A WeChat sign-in in progress: the state it sent with the request and where WeChat's answer goes.
 */
public interface WeChatLoginCallback {

    String getReqState();

    void onAuthByWeChatSucceed(String code);

    void onAuthByWeChatFail(int errCode);
}
