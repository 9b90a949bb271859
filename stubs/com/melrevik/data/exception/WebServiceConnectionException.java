package com.melrevik.data.exception;

/**
 * Stand-in for the data library's exception (com.melrevik.data, not in the checkout): a web service call
 * that reached the server but did not succeed.
 */
public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {
        super();
    }

    public WebServiceConnectionException(String message) {
        super(message);
    }
}
