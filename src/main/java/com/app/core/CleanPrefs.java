package com.app.core;

/**
 * The app's clean, notification and feature preferences under the name the feature pages use; the
 * keys and their rules are those of NetworkUtils.
 */
public class CleanPrefs extends NetworkUtils {
}
