package com.app.core;

/**
 * Posted when the home page receives a new intent while it is already open.
 */
public class HomeNewIntentEvent {
}
