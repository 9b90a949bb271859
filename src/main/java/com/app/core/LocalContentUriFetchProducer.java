/*
 * Loads encoded image bytes for local content URIs through a ContentResolver, as a producer in the
 * Fresco image pipeline, and hands each opened stream to the inherited fetchFromStream. Contact
 * photo URIs are opened in one of three ways, chosen by how the URI ends. URIs that UriUtils2
 * marks as Google content URIs are tried first through a file descriptor, so that the file's size
 * can be passed along. Every other URI, and any descriptor attempt that finds no file, falls back
 * to a plain input stream with a length of -1.
 */
package com.app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore.Images.ImageColumns;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;

/**
 * 本地内容URI数据获取Producer
 *
 */
public class LocalContentUriFetchProducer extends LocalFetchProducer {

  public static final String PRODUCER_NAME = "LocalContentUriFetchProducer";

  private static final String[] PROJECTION =
    new String[]{ImageColumns._ID, ImageColumns.DATA};

  /**
   * Used for every open; it is set by the constructor and never replaced.
   */
  private final ContentResolver contentResolver;

  public LocalContentUriFetchProducer(
    Executor executor,
    PooledByteBufferFactory pooledByteBufferFactory,
    ContentResolver contentResolver) {
    super(executor, pooledByteBufferFactory);
    this.contentResolver = contentResolver;
  }

  @Override
  protected EncodedImage getLocalEncodedImage(ImageRequest imageRequest) throws IOException {
    InputStream inputStream = null;
    Uri uri = imageRequest.getSourceUri();
    if (UriUtils2.isDisplayPhotoUri(uri)) {
      // A URI ending in /photo opens directly, one ending in /display_photo goes through an asset
      // descriptor, and any other contact URI uses the contacts helper.
      if (uri.toString().endsWith("/photo")) {
        inputStream = contentResolver.openInputStream(uri);
      } else if (uri.toString().endsWith("/display_photo")) {
        try {
          inputStream = contentResolver.openAssetFileDescriptor(uri, "r").createInputStream();
        } catch (IOException ioe) {
          // The failure is rethrown as an IOException that names the URI.
          throw new IOException("Contact photo does not exist: " + uri);
        }
      } else {
        inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
        // The contacts helper returns null when the contact has no photo, which is turned into an
        // IOException.
        if (inputStream == null) {
          throw new IOException("Contact photo does not exist: " + uri);
        }
      }
      return fetchFromStream(inputStream, -1);
    }
    if (UriUtils2.isGoogleContentUri(uri)) {
      // A null result means no file was found this way, so control falls through to the plain
      // stream below.
      EncodedImage fileDescriptorEncodedImage = fetchFromFileDescriptor(uri);
      if (fileDescriptorEncodedImage != null) {
        return fileDescriptorEncodedImage;
      }
    }
    inputStream = contentResolver.openInputStream(uri);
    return fetchFromStream(inputStream, -1);
  }

  @Nullable
  private EncodedImage fetchFromFileDescriptor(Uri uri)
    throws IOException {
    try {
      ContentResolver contentResolver = this.contentResolver;
      ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
      FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
      FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
      // The stat size is cast to int and passed as the length.
      return fetchFromStream(fileInputStream, (int) parcelFileDescriptor.getStatSize());
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override
  protected String getProducerName() {
    return PRODUCER_NAME;
  }
}
