/*
 * Fresco local-fetch producer that reads image bytes by opening the request's source URI through
 * the ContentResolver. LocalFetchProducer, given the executor and the pooled buffer factory, calls
 * getLocalEncodedImage and copies the stream into pooled memory through fetchFromStream. The
 * producer name identifies this stage in pipeline events.
 */
package com.app.core;

import android.content.ContentResolver;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.Preconditions;

/**
 * Local content producer.
 *
 * <p>Produces results for requests whose URIs are opened through the ContentResolver.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class QualifiedResourceFetchProducer extends LocalFetchProducer {

  public final static String PRODUCER_NAME = "QualifiedResourceFetchProducer";

  /**
   * Used for every request; set once in the constructor.
   */
  private final ContentResolver contentResolver;

  public QualifiedResourceFetchProducer(
      Executor executor, PooledByteBufferFactory pooledByteBufferFactory, ContentResolver contentResolver) {
    super(executor, pooledByteBufferFactory);
    this.contentResolver = contentResolver;
  }

  @Override
  @Nullable
  protected EncodedImage getLocalEncodedImage(ImageRequest imageRequest) throws IOException {
    // openInputStream throws FileNotFoundException, an IOException, when the URI cannot be opened;
    // a null stream is turned into a NullPointerException by the check below.
    InputStream inputStream = contentResolver.openInputStream(imageRequest.getSourceUri());
    Preconditions.checkNotNull(inputStream, "ContentResolver returned null InputStream");
    // Passes -1 as the length, which fetchFromStream treats as unknown, so the whole stream is
    // read.
    return fetchFromStream(inputStream, -1);
  }

  @Override
  protected String getProducerName() {
    // Constant name, so every instance reports the same producer identity.
    return PRODUCER_NAME;
  }
}
