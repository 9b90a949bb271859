/*
 * Empty final class; nothing is declared inside its body at all.
 */
package com.app.core;

public final class EmptyHolderD7 { }
