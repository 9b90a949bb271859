/*
 * Checked exception holding a message and, optionally, the exception that caused it, both handed
 * to Exception.
 */
package com.zenretec.util.shortcutbadger;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

    public ShortcutBadgeException(String message, Exception e) {
        super(message, e);
    }
}
