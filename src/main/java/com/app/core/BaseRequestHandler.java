/*
 * Base for packager request handlers. Notifications are only logged as unsupported, and subclasses
 * cannot override that. Each subclass must handle requests itself and reply through the given
 * Responder.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.packagerconnection.JSPackagerClient;
import com.facebook.react.packagerconnection.RequestHandler;
import com.facebook.react.packagerconnection.Responder;

public abstract class BaseRequestHandler implements RequestHandler {
    private static final String LOG_TAG = JSPackagerClient.class.getSimpleName();

    @Override
    public final void onNotification(@Nullable Object params) {
        LogUtil.warn(LOG_TAG, "Notification is not supported");
    }

    @Override
    public abstract void onRequest(@Nullable Object obj, Responder responder);
}
