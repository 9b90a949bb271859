/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1;

import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcEventListener;

/** Builds the user-centre requests. */
public final class UserCenter2345Manager {
    private static final UserCenter2345Manager INSTANCE = new UserCenter2345Manager();

    private UserCenter2345Manager() {
    }

    public static UserCenter2345Manager getInstance() {
        return INSTANCE;
    }

    public void setUcEventListener(UcEventListener listener) {
    }

    public UserCenterRequest userInfoV4(String ticket) {
        return new UserCenterRequest();
    }

    public UserCenterRequest loginOut(String syncCode, String fp, String ticket) {
        return new UserCenterRequest();
    }

    public UserCenterRequest wxThirdLogin(String code) {
        return new UserCenterRequest();
    }
}
