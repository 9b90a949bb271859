/*
 * Loads a WebP transcoder by reflection once, at class initialization, and records success in
 * webpSupported.
 */
package com.app.core;

import com.facebook.imagepipeline.nativecode.WebpTranscoder;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class WebpTranscoderLoader {

    private static WebpTranscoder transcoder = null;
    public static boolean webpSupported = false;

    static {
        try {
            transcoder = (WebpTranscoder) Class.forName("com.facebook.imagepipeline.nativecode.WebpTranscoderImpl").newInstance();
            webpSupported = true;
        } catch (Throwable th) {
            webpSupported = false;
        }
    }

    /**
     * Null whenever webpSupported is false.
     */
    public static WebpTranscoder getTranscoder() {
        return transcoder;
    }

}
