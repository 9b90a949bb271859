package com.app.core;

/**
 * The application context of {@link AppContextHolder} under the name part of the code uses.
 */
public class AppContextProvider extends AppContextHolder {
}
