/*
 * Implements LoginCallback with no behaviour: every boolean query answers false, every String or
 * Activity getter returns null, and every void callback has an empty body. Callers get no data
 * back from it, so any code that receives it must cope with null and false results.
 */
package com.zendevan.view.login;

import android.app.Activity;

import com.zendevan.callback.SignInCallback;

public class EmptyLoginCallback implements LoginCallback {
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public String getAccountName() {
        // Callers must check for null before using the name, for example before building a display
        // string.
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public String getLoginUrl() {
        return null;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void showError(int errorCode, String errorMsg) {

    }

    @Override
    public void setAccount(String account) {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean handleCallback(boolean b, SignInCallback signInCallback) {
        // Reports the callback as not handled and never touches signInCallback, whatever b is.
        return false;
    }

    @Override
    public void onLoginResult(String result, String refer, String fromTag) {
    }

    @Override
    public void saveCredentials(String content,String token){

    }
}
