/*
 * Holds result codes; OK, the normal result, is 0.
 */
package com.app.core;

public class ResultCode {
    /**
     * 返回结果正常
     */
    public static final int OK = 0;
}
