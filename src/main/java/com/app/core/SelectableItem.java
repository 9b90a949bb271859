/*
 * A label paired with a selection flag that starts out false.
 */
package com.app.core;

public class SelectableItem {
    public String label;
    public boolean selected = false;
}
