/*
 * Holds up to three optional image requests: a low-resolution one, a high-resolution one and an
 * array of several. They can be set only through the nested builder, because the constructor is
 * private. Each builder setter stores its argument and returns the builder for chaining. build
 * passes the builder's current values into a new set, and every getter may return null.
 */
package com.app.core;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageRequestSet {
    @Nullable
    private ImageRequest lowResImageRequest;
    @Nullable
    private ImageRequest highResImageRequest;
    @Nullable
    private ImageRequest[] multiImageRequests;

    public static ImageRequestSet.ImageRequestBuilder2 builder() {
        return new ImageRequestSet.ImageRequestBuilder2();
    }

    private ImageRequestSet(ImageRequestSet.ImageRequestBuilder2 builder) {
        this.lowResImageRequest = builder.lowResImageRequest;
        this.highResImageRequest = builder.highResImageRequest;
        this.multiImageRequests = builder.multiImageRequests;
    }

    @Nullable
    public ImageRequest getHighResImageRequest() {
        return this.highResImageRequest;
    }

    @Nullable
    public ImageRequest getLowResImageRequest() {
        return this.lowResImageRequest;
    }

    @Nullable
    public ImageRequest[] getMultiImageRequests() {
        return this.multiImageRequests;
    }

    public static class ImageRequestBuilder2 {
        @Nullable
        private ImageRequest lowResImageRequest;
        @Nullable
        private ImageRequest highResImageRequest;
        @Nullable
        private ImageRequest[] multiImageRequests;

        private ImageRequestBuilder2() {
        }

        public ImageRequestSet.ImageRequestBuilder2 setLowResImageRequest(@Nullable ImageRequest lowResImageRequest) {
            this.lowResImageRequest = lowResImageRequest;
            return this;
        }

        public ImageRequestSet.ImageRequestBuilder2 setHighResImageRequest(@Nullable ImageRequest highResImageRequest) {
            this.highResImageRequest = highResImageRequest;
            return this;
        }

        /**
         * Stores the varargs array as passed, so a call with no arguments leaves an empty array
         * rather than null.
         */
        public ImageRequestSet.ImageRequestBuilder2 setMultiImageRequests(@Nullable ImageRequest... multiImageRequests) {
            this.multiImageRequests = multiImageRequests;
            return this;
        }

        /**
         * Can be called more than once; each call builds a new set from the builder's values at
         * that moment.
         */
        public ImageRequestSet build() {
            return new ImageRequestSet(this);
        }
    }
}
