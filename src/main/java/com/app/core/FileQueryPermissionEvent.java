package com.app.core;

/**
 * Asks the home page to show the Android/data access dialog.
 */
public class FileQueryPermissionEvent {
}
