package com.app.core;

/**
 * Stand-in for the sync-account keep-alive (a device-level account with its authenticator and
 * sync adapter). It only records whether the account is wanted; no account is added.
 */
public class AccountHelper {
    private static volatile boolean accountWanted;

    private AccountHelper() {
    }

    public static void ensureAccount() {
        accountWanted = true;
    }

    public static void removeAccount2() {
        accountWanted = false;
    }
}
