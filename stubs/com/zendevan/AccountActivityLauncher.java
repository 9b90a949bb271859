/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan;

import android.app.Activity;
import android.content.Context;

import com.zendevan.module.administration.NickNameCallback;

/** The account pages (bind phone, nickname, cancel account...) are not part of this build. */
final class AccountActivityLauncher {
    private AccountActivityLauncher() {
    }

    static void toBindPhoneActivity(Activity activity) {
    }

    static void toBindEmailActivity(Activity activity) {
    }

    static void toSingleAccountActivity(Context context) {
    }

    static void toAllAccountActivity(Context context) {
    }

    static void toModifyNicknameActivity(Context context) {
    }

    static void toChangePasswordActivity(Context context) {
    }

    static void toAdminPageActivity(Context context) {
    }

    static void signOut(Context context) {
    }

    static void getThirdNickName(NickNameCallback callback) {
    }
}
