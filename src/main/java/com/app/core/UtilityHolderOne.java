/*
 * Non-instantiable final class with a private constructor and no other members.
 */
package com.app.core;

public final class UtilityHolderOne {

    private UtilityHolderOne() {}

}
