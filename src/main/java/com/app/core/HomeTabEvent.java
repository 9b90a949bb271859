package com.app.core;

/**
 * Posted by the home handler (message 24, queued on home's first focus when Android/data access is missing);
 * the home page receives it as the FileQueryPermissionEvent it subscribes to and shows the access dialog.
 */
public class HomeTabEvent extends FileQueryPermissionEvent {
}
