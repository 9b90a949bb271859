/*
 * Mutable holder of two public string fields named first and second.
 */
package com.app.core;

public class StringPair{
    public String first;
    public String second;
}
