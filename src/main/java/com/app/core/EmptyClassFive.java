package com.app.core;

/**
 * A placeholder class
 */
public final class EmptyClassFive {
}
