package com.app.core;

/**
 * Posted on the event bus when the deep clean has finished.
 */
public class DeepCleanFinishEvent {
}
