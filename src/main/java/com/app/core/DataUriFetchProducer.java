/*
 * Turns a data URI into an encoded image for a LocalFetchProducer. getLocalEncodedImage takes the
 * request's source URI as a string, decodeDataUri splits it at the first comma, and isBase64
 * chooses between base64 decoding and percent decoding. The resulting bytes are read back as a
 * stream.
 */
package com.app.core;

import com.facebook.common.executors.CallerThreadExecutor;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.Preconditions;

/**
 * Fetches an encoded image from a data URI.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class DataUriFetchProducer extends LocalFetchProducer {
    /**
     * This is the value getProducerName reports. It does not match the class name.
     */
    public static final String PRODUCER_NAME = "DataFetchProducer";

    public DataUriFetchProducer(PooledByteBufferFactory pooledByteBufferFactory) {
        // The caller-thread executor makes decoding run on whichever thread asks for the image.
        super(CallerThreadExecutor.getInstance(), pooledByteBufferFactory);
    }

    @VisibleForTesting
    static boolean isBase64(String meta) {
        // Metadata with no ';' cannot name an encoding, so it counts as plain text.
        if (!meta.contains(";")) {
            return false;
        }
        final String[] splits = meta.split(";");
        // Only the last ';' segment counts: "data:image/png;base64" gives true, and
        // "data:text/plain;charset=utf-8" gives false.
        return splits[splits.length - 1].equals("base64");
    }

    @VisibleForTesting
    static byte[] decodeDataUri(String uri) {
        // This fails with an exception unless the string starts with exactly "data:".
        Preconditions.checkArgument(uri.substring(0, 5).equals("data:"));
        final int commaIndex = uri.indexOf(',');
        final String body = uri.substring(commaIndex + 1, uri.length());
        // The metadata checked is everything before the first comma, including the "data:" scheme.
        if (isBase64(uri.substring(0, commaIndex))) {
            return Base64.decode(body, Base64.DEFAULT);
        } else {
            // Non-base64 bodies are percent-decoded, then turned into bytes with the platform
            // default charset.
            final String s = Uri.decode(body);
            Preconditions.checkNotNull(s);
            return s.getBytes();
        }
    }

    @Override
    protected EncodedImage getLocalEncodedImage(ImageRequest imageRequest) throws IOException {
        final byte[] imageBytes = decodeDataUri(imageRequest.getSourceUri().toString());
        // The array length is passed as the stream size, so the reader knows the exact byte count.
        return readFromStream(new ByteArrayInputStream(imageBytes), imageBytes.length);
    }

    @Override
    protected String getProducerName() {
        return PRODUCER_NAME;
    }
}
