package com.app.core;

import com.zenretec.library.util.INoProGuard;

/**
 * A mutable holder. The no-arg constructor leaves code at 0 and both strings null.
 */
public class ResultTriple implements INoProGuard {
    public int code;
    public String label;
    public String detail;
    public ResultTriple() {}

    public ResultTriple(int code, String label, String detail) {
        this.code = code;
        this.label = label;
        this.detail = detail;
    }
}
