/*
 * Wraps an exception as an ErrorBundle, exposing both the exception and its message.
 */
package com.app.core;

import com.melrevik.data.exception.ErrorBundle;

public class ExceptionErrorBundle implements ErrorBundle {

    private final Exception exception;

    public ExceptionErrorBundle(Exception exception) {
        this.exception = exception;
    }

    @Override public Exception getException() {
        return exception;
    }

    @Override public String getErrorMessage() {
        // A null exception yields an empty message; a non-null one may still return null.
        return (exception != null) ? exception.getMessage() : "";
    }
}
