package com.app.core;

/**
 * The context and activity tracking of {@link AppContextHolder} under the name part of the code
 * uses.
 */
public class ActivityTracker2 extends AppContextHolder {
}
