/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.callback;

import com.zendevan.library1.model.User;

public interface ILoginCallBack {
    void toFinishHostActivity();

    void onLoginSuccessV4(String ticket, String cookie, String fp, String syncCode, User user, int isTourist);

    void onProtocolClick(String url);

    void onPrivacyClick(String url);

    void onOperatorProtocolClick(String businessName, String url);
}
