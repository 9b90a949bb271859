/*
 * Final class whose private constructor blocks instances; it has no members.
 */
package com.app.core;

public final class UtilityHolder {

    private UtilityHolder() {
        //no instance
    }
}
