/*
 * Declares a final class whose only member is a private constructor, so it cannot be created from
 * outside and holds no state.
 */
package com.app.core;

@SuppressWarnings("unused")
public final class ViewUtils2 {

    private ViewUtils2() {}
}
