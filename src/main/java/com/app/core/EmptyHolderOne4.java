/*
 * Declares a final, memberless class whose private constructor blocks outside instantiation.
 */
package com.app.core;

public final class EmptyHolderOne4 {
    private EmptyHolderOne4() {
        // No instances.
    }
}
