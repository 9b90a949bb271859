package com.app.core;

/**
 * Whether a hardware address (12 hex digits, separators removed) is a real one: not empty, not all
 * zeros and not the placeholder 02:00:00:00:00:00 that newer systems hand out.
 */
public final class AddressChecker {

    private AddressChecker() {
    }

    public static boolean check(String address) {
        if (address == null || !address.matches("[0-9a-fA-F]{12}")) {
            return false;
        }
        return !"000000000000".equals(address) && !"020000000000".equals(address);
    }
}
