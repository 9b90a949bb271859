/*
 * Declares a final class without members; its body is empty.
 */
package com.app.core;

public final class UnusedTypeHolder {

}
