/*
 * Sends network request events to the React Native JavaScript side through RCTDeviceEventEmitter.
 * Each method builds a WritableArray whose first element is the request ID, adds the event's own
 * arguments in a fixed order, and emits it under an event name. The JS listeners read the
 * arguments by position, so the order and element count matter. A null context means the array is
 * built but nothing is sent.
 */
package com.app.core;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.net.SocketTimeoutException;

/**
 * 将网络事件发送给RN层
 */
public class NetworkEventEmitter {
    /**
     * Emits the received data as a map.
     */
    public static void emitDataReceived(@Nullable ReactApplicationContext context, int requestId, WritableMap eventData) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        eventArgs.pushMap(eventData);

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didReceiveNetworkData", eventArgs);
        }

    }

    /**
     * Uses the same event name as emitDataReceived but sends the data as a string, so JS listeners
     * must accept either type in the second slot.
     */
    public static void emitStringDataReceived(@Nullable ReactApplicationContext context, int requestId, String eventData) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        eventArgs.pushString(eventData);

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didReceiveNetworkData", eventArgs);
        }
    }

    public static void emitReceiveProgress(@Nullable ReactApplicationContext context, int requestId, long receivedBytes, long totalBytes) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        // The byte counts are cast from long to int before being pushed.
        eventArgs.pushInt((int) receivedBytes);
        eventArgs.pushInt((int) totalBytes);

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didReceiveNetworkDataProgress", eventArgs);
        }
    }

    /**
     * The arguments are ID, bytes sent and total bytes, under a separate event name from the
     * receive progress.
     */
    public static void emitSendProgress(@Nullable ReactApplicationContext context, int requestId, long sentBytes, long totalBytes) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        eventArgs.pushInt((int) sentBytes);      //发送进度，已经上传的字节
        eventArgs.pushInt((int) totalBytes);     //发送进度，总字节数

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didSendNetworkData", eventArgs);
        }
    }

    public static void emitResponseComplete(@Nullable ReactApplicationContext context, int requestId, String responseURL, Throwable error) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        eventArgs.pushString(responseURL);
        // The timeout flag is added only when the error's class is exactly SocketTimeoutException;
        // subclasses fail the class comparison. The array then has three elements rather than two.
        if (error != null && error.getClass() == SocketTimeoutException.class) {
            eventArgs.pushBoolean(true);
        }

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didCompleteNetworkResponse", eventArgs);
        }
    }

    /**
     * The arguments are ID, URL, bytes received and total bytes, in that order.
     */
    public static void emitIncrementalData(@Nullable ReactApplicationContext context, int requestId, String responseURL, long receivedBytes, long totalBytes) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        eventArgs.pushString(responseURL);
        eventArgs.pushInt((int) receivedBytes);
        eventArgs.pushInt((int) totalBytes);

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didReceiveNetworkIncrementalData", eventArgs);
        }
    }

    /**
     * Shares the completion event name with emitResponseComplete, but sends null where that method
     * sends the URL.
     */
    public static void emitEmptyComplete(@Nullable ReactApplicationContext context, int requestId) {
        WritableArray eventArgs = Arguments.createArray();
        eventArgs.pushInt(requestId);
        eventArgs.pushNull();

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didCompleteNetworkResponse", eventArgs);
        }
    }

    /**
     * The arguments are ID, status code, header map and URL, in that order.
     */
    public static void emitResponse(@Nullable ReactApplicationContext context, int requestId, int responseCode, WritableMap responseHeaders, String url) {
        WritableArray eventArgs2 = Arguments.createArray();
        eventArgs2.pushInt(requestId);
        eventArgs2.pushInt(responseCode);
        eventArgs2.pushMap(responseHeaders);
        eventArgs2.pushString(url);

        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didReceiveNetworkResponse", eventArgs2);
        }

    }
}
