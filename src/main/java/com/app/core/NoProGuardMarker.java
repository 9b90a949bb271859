package com.app.core;

/**
 * EventBus event: the battery info held by BatteryInfoProvider has changed.
 */
public class NoProGuardMarker {
}
