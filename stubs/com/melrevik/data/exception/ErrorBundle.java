/* Stand-in for the app-data model library (com.melrevik.data): the members this app uses. */
package com.melrevik.data.exception;

/** An error passed on to the screen that shows it. */
public interface ErrorBundle {
    Exception getException();

    String getErrorMessage();
}
