/*
 * Turns a byte stream that arrives in chunks into strings. Bytes of a character split across a
 * chunk boundary are held back and prepended on the next call, and a chunk that fails to decode is
 * retried with its tail trimmed one byte at a time.
 */
package com.app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class ByteStreamDecoder {
  private static final String EMPTY_STRING = "";

  private final CharsetDecoder decoder;
  /**
   * Tail bytes held back by the previous call. Null when there are none.
   */
  private byte[] pendingBytes = null;

  public ByteStreamDecoder(Charset charset) {
    decoder = charset.newDecoder();
  }

  public String decodeChunk(byte[] chunk, int len) {
    if (pendingBytes != null) {
      byte[] bytes = new byte[pendingBytes.length + len];
      System.arraycopy(pendingBytes, 0, bytes, 0, pendingBytes.length);
      System.arraycopy(chunk, 0, bytes, pendingBytes.length, len);
      chunk = bytes;
      len = pendingBytes.length + len;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(chunk, 0, len);
    boolean success = false;
    int numInvalidBytes = 0;
    CharBuffer charBuffer = null;
    // Drop up to 4 trailing bytes of an incomplete character and keep them for the next chunk
    while (!success && numInvalidBytes < 4) {
      try {
        charBuffer = decoder.decode(byteBuffer);
        success = true;
      } catch (CharacterCodingException e) {
        numInvalidBytes++;
        // In UTF-8, a chunk ending in the first two bytes of a three-byte character fails
        // untrimmed and with one byte cut, then decodes with two cut, so those two bytes go to
        // pendingBytes. At most three bytes are ever cut.
        byteBuffer = ByteBuffer.wrap(chunk, 0, len - numInvalidBytes);
      }
    }

    boolean hasPendingBytes = success && numInvalidBytes > 0;
    if (hasPendingBytes) {
      pendingBytes = new byte[numInvalidBytes];
      System.arraycopy(chunk, len - numInvalidBytes, pendingBytes, 0, numInvalidBytes);
    } else {
      pendingBytes = null;
    }

    // When no trim decodes, pendingBytes has already been cleared, so this chunk's bytes are
    // dropped.
    if (!success) {
      LogUtil.log("ReactNative", "failed to decode string from byte array");
      return EMPTY_STRING;
    }

    char[] chars = charBuffer.array();
    return new String(chars, 0, charBuffer.length());
  }
}
