/*
 * Exposes one eagerly created shared provider; the private constructor blocks other instances.
 */
package com.app.core;

final class DefaultInstanceProvider extends AbstractDefaultProvider {

    private static final DefaultInstanceProvider INSTANCE = new DefaultInstanceProvider();

    private DefaultInstanceProvider() {
    }

    public static AbstractDefaultProvider getInstance() {
        return INSTANCE;
    }

}
