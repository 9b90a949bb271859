package com.app.core;

/**
 * Base type of the default provider (DefaultInstanceProvider); callers only hold it.
 */
abstract class AbstractDefaultProvider {
}
