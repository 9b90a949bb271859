/*
 * Extends the Fresco ImageRequest so that a React Native ReadableMap travels with the request and
 * can be read back from it later. The static create method simply calls the protected constructor.
 */
package com.app.core;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableMap;

public class MapImageRequest extends ImageRequest {

    /**
     * Held by reference as passed in, and may be null if the caller passes null.
     */
    private final ReadableMap requestMap;

    protected MapImageRequest(final ImageRequestBuilder imageRequestBuilder, final ReadableMap map) {
        super(imageRequestBuilder);
        requestMap = map;
    }

    public static MapImageRequest create(final ImageRequestBuilder requestBuilder, final ReadableMap map) {
        return new MapImageRequest(requestBuilder, map);
    }

    public ReadableMap getRequestMap() {
        return requestMap;
    }
}
