package com.app.core;

/**
 * The app's clean, notification and feature preferences under the name the feature pages use; the
 * keys and their rules are those of com.r8.NetworkUtils.
 */
public class CleanPrefs extends com.r8.NetworkUtils {
}
