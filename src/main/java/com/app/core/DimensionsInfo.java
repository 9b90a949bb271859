/*
 * Immutable value object recording, for one image, the viewport size, the encoded and decoded
 * image sizes and a scale type name. Every field is final and set once by the constructor, and
 * each getter only returns its field.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class DimensionsInfo {

    private final String scaleType;
    private final int viewportWidth;
    private final int viewportHeight;

    public int getDecodedImageHeight() {
        return decodedImageHeight;
    }

    public int getDecodedImageWidth() {
        return decodedImageWidth;
    }

    public int getEncodedImageHeight() {
        return encodedImageHeight;
    }

    public int getEncodedImageWidth() {
        return encodedImageWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public String getScaleType() {
        return scaleType;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    private final int decodedImageHeight;
    private final int decodedImageWidth;
    private final int encodedImageHeight;
    private final int encodedImageWidth;

    /**
     * Arguments come as viewport, encoded and decoded width-then-height pairs, then the scale
     * type, which is not the field or getter order. Swapped ints still compile, so check call
     * sites: new DimensionsInfo(100, 50, ...) gives viewport width 100 and height 50.
     */
    public DimensionsInfo(int viewportWidth, int viewportHeight, int encodedImageWidth, int encodedImageHeight, int decodedImageWidth, int decodedImageHeight, String scaleType) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.encodedImageWidth = encodedImageWidth;
        this.encodedImageHeight = encodedImageHeight;
        this.decodedImageWidth = decodedImageWidth;
        this.decodedImageHeight = decodedImageHeight;
        this.scaleType = scaleType;
    }

    @Override
    public String toString() {
        // Labels carry an m prefix that the fields do not have, and the scale type is wrapped in
        // single quotes, e.g. mScaleType='x'.
        return "DimensionsInfo{" +
                "mViewportWidth=" + viewportWidth +
                ", mViewportHeight=" + viewportHeight +
                ", mEncodedImageWidth=" + encodedImageWidth +
                ", mEncodedImageHeight=" + encodedImageHeight +
                ", mDecodedImageWidth=" + decodedImageWidth +
                ", mDecodedImageHeight=" + decodedImageHeight +
                ", mScaleType='" + scaleType + '\'' +
                '}';
    }
}
