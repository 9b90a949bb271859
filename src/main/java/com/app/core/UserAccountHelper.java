/*
 * Static helpers that fetch the current user's account info and update the shared account state
 * from the result. fetchUserInfo is the common path: success saves the info, failure clears the
 * account, and both notify login listeners with the source. checkVipOrPay builds on it to gate a
 * feature behind VIP status. loginAndSaveUser calls the account service itself, so that it can
 * store the new user and token together and close the login page.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.zendevan.library1.model.User;
import com.zenretec.R;
import com.zenretec.library.http.RequestCallback;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.api.AccountService;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.UserInfoData;

public class UserAccountHelper {

    /**
     * Fetches immediately and calls resultCallback with true only when the VIP info reports
     * availability. A fetch failure, null info, or no VIP opens the "Pay" screen with the source
     * and extras, and resultCallback is not called in those cases.
     */
    public static void checkVipOrPay(String source, JsonObject extras, final RequestCallback<Boolean> resultCallback) {
        fetchUserInfo("", new RequestCallback<UserInfoData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onFail(int errorCode, @Nullable String message) {
                RNActivity.open("Pay", source, extras);
            }

            @Override
            public void onSuccess(@Nullable UserInfoData result) {
                if (result != null && result.getVipInfo() != null && result.getVipInfo().vipAvailable()) {
                    if (resultCallback != null) resultCallback.onSuccess(true);
                } else {
                    RNActivity.open("Pay", source, extras);
                }
            }
        }, true);
    }


    /**
     * Wraps the account service call. Shared account state is updated before the optional
     * userCallback is forwarded, so by then the callback sees the saved or cleared account.
     */
    public static void fetchUserInfo(final String source, final RequestCallback<UserInfoData> userCallback, final boolean fetchNow) {
        AccountService.fetchUserInfo(new RequestCallback<UserInfoData>() {
            @Override
            public void onCompleted() {
                if (userCallback != null) userCallback.onCompleted();
            }

            @Override
            public void onSuccess(@Nullable UserInfoData result) {
                Account.saveUserInfo(result);
                AccountManager2.getInstance().notifyLogin(source);

                if (userCallback != null) userCallback.onSuccess(result);

            }

            @Override
            public void onFail(int errorCode, @Nullable String message) {
                // Failure is handled as logged out: stored account data is cleared, the business
                // login result is reported as failed, and listeners are still notified with the
                // source.
                Account.clear();
                AccountManager2.getInstance().onBusinessLoginResult2(true, false);
                AccountManager2.getInstance().notifyLogin(source);

                if (userCallback != null) userCallback.onFail(errorCode, message);
            }
        }, fetchNow);
    }

    public static void refreshUserInfo(final boolean fetchNow) {
        // Refresh with an empty source and no callback, so only the shared account state and login
        // notifications change.
        fetchUserInfo("", null, fetchNow);
    }

    /**
     * Always fetches immediately. Success shows a toast if asked, stores the user, token and
     * fetched info together, and closes the login page.
     */
    public static void loginAndSaveUser(final String source, final User user, final String token, final boolean showToast) {
        // The fetch is the new session's first request, so it carries the new ticket.
        CommonParamHelper.addCommonParam(Account.KEY_TICKET, token);
        AccountService.fetchUserInfo(new RequestCallback<UserInfoData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onSuccess(@Nullable UserInfoData result) {
                if (showToast) {
                    ToastUtil.showLongToast(AppContextHolder.getContext().getString(R.string.login_success));
                }
                Account.saveUserInfo(user, token, result);

                AccountManager2.getInstance().finishLoginPage();
                // The first argument is the inverse of showToast here and in the failure path; the
                // second is true only on success.
                AccountManager2.getInstance().onBusinessLoginResult2(!showToast, true);
                AccountManager2.getInstance().notifyLogin(source);
            }

            @Override
            public void onFail(int errorCode, @Nullable String message) {
                if (showToast) {
                    ToastUtil.showLongToast(AppContextHolder.getContext().getString(R.string.network_exception));
                }
                Account.clear();
                // Unlike the failure path in fetchUserInfo, no login notification is sent here;
                // the session is refreshed after the account is cleared.
                UserSession.refresh();

                AccountManager2.getInstance().finishLoginPage();
                AccountManager2.getInstance().onBusinessLoginResult2(!showToast, false);
            }
        }, true);
    }
}
