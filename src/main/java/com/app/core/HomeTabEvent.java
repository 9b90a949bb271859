package com.app.core;

/**
 * Posted by the home handler (message 24, queued on the home page's first focus when Android/data
 * may not be read); as a FileQueryPermissionEvent it asks the home page to show the Android/data
 * access dialog.
 */
public class HomeTabEvent extends FileQueryPermissionEvent {
}
