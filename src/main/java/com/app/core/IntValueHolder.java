/*
 * Mutable box around a public int that holders can share by reference.
 */
package com.app.core;

public class IntValueHolder {

    public int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
