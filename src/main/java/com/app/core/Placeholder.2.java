package com.app.core;

/**
 * Has no members and no behaviour.
 */
public final class Placeholder {
}
