package com.app.core;

/**
 * An event that EventCodec can store as JSON and rebuild from it by its type.
 */
public abstract class BigDataEvent extends EventBase {

    BigDataEvent() {
    }
}
