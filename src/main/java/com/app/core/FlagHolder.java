/*
 * Mutable holder for one public boolean flag, initially false.
 */
package com.app.core;

public class FlagHolder {
    public boolean enabled = false;
}
