package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.facebook.common.internal.Preconditions;

/**
 * 流工具类
 * 注意：若项目能标支持Java 9以上版本，可直接使用{@link InputStream#readAllBytes()}方法。
 *
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class StreamUtils {

    /**
     * Reads all bytes from this stream.
     *
     * @throws IOException if an I/O error occurs
     * @throws OutOfMemoryError if an array of the required size cannot be allocated.
     */
    public static byte[] readAllBytes(final InputStream inputStream)
            throws IOException {
        // A correct available() hint lets the output buffer end exactly full, so no copy is made.
        return readAllBytesWithHint(
                inputStream,
                // Hint to {@link ByteArrayOutputStream} the expected number of bytes based on
                // available. In many implementations of {@link InputStream} this will return
                // the size of the input to be read across the entire stream. This value helps
                // prevent the output stream from having reallocate byte arrays repeatedly.
                inputStream.available());
    }

    /**
     * A negative hint makes the ByteArrayOutputStream constructor throw IllegalArgumentException.
     */
    public static byte[] readAllBytesWithHint(InputStream in, int hint) throws IOException {
        ByteArrayOutputStream bytes =
                new ByteArrayOutputStream(hint) {
                    @Override
                    public byte[] toByteArray() {

                        // When the buffer is exactly full, return it directly instead of copying.
                        // The stream is local, so nothing else holds the array; a hint of 0 on an
                        // empty stream returns the empty buffer.
                        if (count == buf.length) {
                            return buf;
                        }

                        return super.toByteArray();
                    }
                };

        IoUtils.copy(in, bytes);
        return bytes.toByteArray();
    }

    /**
     * 读取并跳过流中的指定字节数
     * 与{@link InputStream#skip(long)}不同，此方法将坚持尝试跳过指定数量。
     * <p>若在中途遇到 {@link InputStream#skip(long)} 无法跳过的情形，
     * 且{@link InputStream#read()} 返回 -1，
     * 则判定流已经读取完毕，方法终止。
     *
     * @param bytesCount 期望跳过的字节数
     * @return 实际跳过的字节数
     * @throws IllegalArgumentException 若入参小于0，则丢出异常。
     */
    public static long skipBytes(final InputStream inputStream, final long bytesCount)
            throws IOException {
        long skipped;
        long remaining = bytesCount;
        Preconditions.checkNotNull(inputStream);
        Preconditions.checkArgument(bytesCount >= 0);
        while (remaining > 0) {
            skipped = inputStream.skip(remaining);
            // skip() may return 0 before end of stream, so read one byte to tell a stall from EOF.
            if (skipped <= 0) {
                if (inputStream.read() == -1) {
                    break;
                } else {
                    skipped = 1;
                }
            }
            remaining -= skipped;
        }
        // Example: asking for 10 bytes from a stream holding 4 returns 4.
        return bytesCount - remaining;
    }
    
}
