/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.view.login;

import android.app.Activity;

import com.zendevan.callback.SignInCallback;

/** What a login page asks of its host. */
public interface LoginCallback {
    boolean isLoggedIn();

    void showToast(String toast);

    String getAccountName();

    Activity getActivity();

    String getTitleText();

    String getLoginUrl();

    void showProgress();

    void hideProgress();

    boolean canGoBack();

    void onBackPressed();

    void dismiss();

    void showError(int errorCode, String errorMsg);

    void setAccount(String account);

    boolean isLoading();

    boolean handleCallback(boolean b, SignInCallback signInCallback);

    void onLoginResult(String result, String refer, String fromTag);

    void saveCredentials(String content, String token);
}
