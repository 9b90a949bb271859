/*
 * Response model holding a code, a message and an extra with one boolean flag.
 */
package com.app.core;

public class ResultBean extends JsonBaseModel {

    public int code;
    public String message;
    public Extra extra;

    public static class Extra extends JsonBaseModel{
        public boolean flag;
    }
}
