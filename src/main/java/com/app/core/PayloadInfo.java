/*
 * Mutable holder that pairs a name and a value with a count, two flags and a size. The
 * constructors set only the name, the value and optionally compressed, leaving the other fields at
 * zero or false.
 */
package com.app.core;

public class PayloadInfo {
    public String value;
    public String name;
    public int imageCount;
    public boolean compressed;
    public boolean allSelected;
    public long compressibleSize;

    public PayloadInfo(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public PayloadInfo(String name, boolean compressed, String value)
    {
        this.name = name;
        this.compressed = compressed;
        this.value = value;
    }
}
