package com.app.core;

/**
 * EventBus event of the charging state: 0 power connected, 1 power disconnected, 2 battery level
 * changed (level holds the new percent).
 */
public class PowerStateEvent {
    public final int state;
    public int level;

    public PowerStateEvent(int state) {
        this.state = state;
    }
}
