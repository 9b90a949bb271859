/*
 * Base for packager-connection handlers that only accept notifications. Subclasses supply
 * onNotification, while every request gets an error reply and is logged under the client class's
 * simple name.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.packagerconnection.JSPackagerClient;
import com.facebook.react.packagerconnection.RequestHandler;
import com.facebook.react.packagerconnection.Responder;

public abstract class UnsupportedRequestHandler implements RequestHandler {

    private static final String TAG = JSPackagerClient.class.getSimpleName();

    @Override
    public abstract void onNotification(@Nullable Object data);

    @Override
    public final void onRequest(@Nullable Object data, Responder responder) {
        responder.error("Request is not supported");
        LogUtil.log(TAG, "Request is not supported");
    }

}
