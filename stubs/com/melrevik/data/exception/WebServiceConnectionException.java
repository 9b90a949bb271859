/* Stand-in for the app-data model library (com.melrevik.data): the members this app uses. */
package com.melrevik.data.exception;

/** A request to the server could not be completed. */
public class WebServiceConnectionException extends Exception {
    public WebServiceConnectionException() {
        super("web service connection failed");
    }
}
