/*
 * Final class whose only member is a private constructor, so it cannot be instantiated.
 */
package com.app.core;

public final class StaticUtilsHolder {
    
    private StaticUtilsHolder() {}
}
