package com.app.core;

/**
 * Final class with no fields or methods.
 */
public final class PlaceholderOne {
}
