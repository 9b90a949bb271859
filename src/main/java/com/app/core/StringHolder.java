/*
 * Mutable box around a single public String field that any holder of the box can replace.
 */
package com.app.core;

public class StringHolder {

    public String value;

    public StringHolder(String value) {
        this.value = value;
    }

}
