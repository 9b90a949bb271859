/*
 * Mutable holder with a single public int field, which starts at 0.
 */
package com.app.core;

public class ValueHolder {
    public int value;
}
