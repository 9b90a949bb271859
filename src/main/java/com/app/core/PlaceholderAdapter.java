/*
 * Declares an empty subclass of FileEntry that behaves exactly as its parent.
 */
package com.app.core;

public class PlaceholderAdapter extends FileEntry {
}
