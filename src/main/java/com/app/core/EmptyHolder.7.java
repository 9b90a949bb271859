package com.app.core;

/**
 * Has no fields, methods or constructor logic; it carries no state.
 */
public final class EmptyHolder {

}
