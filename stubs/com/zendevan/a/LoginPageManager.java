/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.a;

/** Moves between the login pages; none are open in this build. */
public final class LoginPageManager {
    private static final LoginPageManager INSTANCE = new LoginPageManager();

    private LoginPageManager() {
    }

    public static LoginPageManager getInstance() {
        return INSTANCE;
    }

    public void enterNextLoginPage() {
    }

    public void hideLoginDialog() {
    }
}
