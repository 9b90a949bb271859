/*
 * Final class with no members; it holds no state or behaviour.
 */
package com.app.core;

public final class BlankHolder {

}
