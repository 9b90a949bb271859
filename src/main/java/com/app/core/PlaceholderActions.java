/*
 * Static entry points whose bodies are empty, so every call returns with no effect and no state
 * change.
 */
package com.app.core;

public class PlaceholderActions {

    public static void reset() {
    }

    public static void release() {
    }

    public static void setState(int newState) {
    }

    public static void setMode(int newMode) {
    }

    public static void setName(String name) {
    }

    public static void setLevel(int level) {
    }
}
