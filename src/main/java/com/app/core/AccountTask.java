package com.app.core;

import com.zenretec.ui.account.api.AccountService;
import com.zenretec.ui.account.model.Account;

/**
 * Refreshes the signed-in user's info (VIP state included) from the account server; does nothing
 * while nobody is signed in.
 */
public class AccountTask {

    public static void execute() {
        if (Account.isLocalExisted()) {
            AccountService.fetchUserInfo(null, true);
        }
    }
}
