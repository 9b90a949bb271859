package com.app.core;

/**
 * Posted on the event bus when the one-tap junk clean has finished.
 */
public class CleanFinishedEvent {
}
