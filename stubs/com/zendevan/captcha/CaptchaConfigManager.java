/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.captcha;

import android.content.Context;

import com.zendevan.library1.model.LoginCloudConfigEntity;

public final class CaptchaConfigManager {
    private static final CaptchaConfigManager INSTANCE = new CaptchaConfigManager();

    private CaptchaConfigManager() {
    }

    public static CaptchaConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LoginCloudConfigEntity.NeConfig config) {
    }
}
