package com.app.core;

/**
 * Asks the clean tab to highlight its function tiles again.
 */
public class RefreshEvent {
}
