/*
 * Final, memberless class; it cannot be subclassed and carries nothing.
 */
package com.app.core;

public final class HollowHolder {

}
