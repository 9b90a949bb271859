package com.app.core;

import com.zenretec.ui.account.model.Account;

/**
 * The signed-in session as requests carry it: the stored ticket goes out as the "Ticket" common
 * parameter (a request header).
 */
public class UserSession {

    /**
     * Sends the ticket stored now (none after sign-out) with later requests.
     */
    public static void refresh() {
        CommonParamHelper.addCommonParam(Account.KEY_TICKET, Account.getUserInfo(Account.KEY_TICKET));
    }
}
