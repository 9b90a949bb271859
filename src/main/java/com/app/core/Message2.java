/*
 * A mutable message with an int code in what and an optional payload in obj, which stays null with
 * the one-argument constructor.
 */
package com.app.core;

public class Message2 {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public int what;
    public Object obj;

    public Message2(int what) {
        this.what = what;
    }

    public Message2(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
