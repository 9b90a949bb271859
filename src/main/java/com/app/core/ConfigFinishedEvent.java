package com.app.core;

/**
 * Posted when the startup config request has ended, whether it succeeded or not.
 */
public class ConfigFinishedEvent {
}
