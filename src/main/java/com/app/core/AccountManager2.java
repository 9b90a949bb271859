package com.app.core;

import com.zendevan.UserCenterSDK;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.library1.model.User;
import com.zenretec.library.http.RequestCallback;
import com.zenretec.ui.account.api.AccountService;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.SignInResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's side of sign-in: opens the user centre's login page, saves the user it signs in and
 * tells the screens (SignInResultEvent) when the sign-in state changed.
 */
public class AccountManager2 {

    private static final AccountManager2 INSTANCE = new AccountManager2();

    private boolean callbacksSet;
    /** Hands a user signed in on the login page over to the app. */
    private final ILoginCallBack loginCallBack = new ILoginCallBack() {
        @Override
        public void toFinishHostActivity() {
        }

        @Override
        public void onLoginSuccessV4(String ticket, String cookie, String fp, String syncCode, User user, int isTourist) {
            UserAccountHelper.loginAndSaveUser(pendingReqId, user, ticket, true);
        }

        @Override
        public void onProtocolClick(String url) {
        }

        @Override
        public void onPrivacyClick(String url) {
        }

        @Override
        public void onOperatorProtocolClick(String businessName, String url) {
        }
    };
    /** Request id of the login in progress, handed back with the result. */
    private String pendingReqId = "";

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    public void ensureInit() {
        initCallbacks();
    }

    /**
     * Signs the app out when the user centre reports that the session is no longer valid.
     */
    public synchronized void initCallbacks() {
        if (callbacksSet) {
            return;
        }
        callbacksSet = true;
        UserCenterSDK.getInstance().setLoginStatusFailureCallBack((code, message) -> {
            if (Account.isLocalExisted()) {
                Account.clear();
                notifyLogin("");
            }
        });
    }

    public void loginDefault() {
        login("");
    }

    /**
     * Opens the login page; the request id comes back with the SignInResultEvent.
     */
    public void login(String reqId) {
        pendingReqId = reqId == null ? "" : reqId;
        ensureInit();
        UserCenterSDK.getInstance().toLoginActivity(AppContextHolder.getContext(), true, loginCallBack);
    }

    /**
     * Refreshes the stored user of a local account from the server.
     */
    public void autoLogin2() {
        if (Account.isLocalExisted()) {
            UserAccountHelper.refreshUserInfo(true);
        }
    }

    public void finishLoginPage() {
        UserCenterSDK.getInstance().finishLoginActivity();
    }

    public void onBusinessLoginResult2(boolean isUcUser, boolean isSuccess) {
        UserCenterSDK.getInstance().onBusinessLoginResult(isUcUser, isSuccess);
    }

    public void notifyLogin(String source) {
        EventBus.getDefault().post(new SignInResultEvent(source == null ? "" : source));
    }

    /**
     * Ends the session on the server (the request still carries the ticket), then at once on this
     * device; later requests go without the ticket once the server has answered.
     */
    public void logout() {
        AccountService.logout2(new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(int errorCode, String message) {
            }

            @Override
            public void onCompleted() {
                UserSession.refresh();
            }
        });
        UserCenterSDK.getInstance().removeAccount();
        Account.clear();
        notifyLogin("");
    }

    /**
     * Opens the user centre's account cancellation page.
     */
    public void cancelAccount() {
        UserCenterSDK.getInstance().toCancelAccountActivity();
    }
}
