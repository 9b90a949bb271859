/*
 * Empty final class whose private constructor blocks outside instantiation.
 */
package com.app.core;

public final class EmptyMarkerTwo6 {

    private EmptyMarkerTwo6() {
    }
}
