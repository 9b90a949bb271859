package com.app.core;

/**
 * Declares no members. It is not final, so it can be subclassed.
 */
public class ReservedType {
}
