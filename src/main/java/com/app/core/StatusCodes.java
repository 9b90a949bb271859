/*
 * Declares two integer status code constants, 20000 and 20002.
 */
package com.app.core;

/** 状态码 */
public class StatusCodes {


    public static final int CODE_FIRST = 20000;

    public static final int CODE_SECOND = 20002;

}
