/* Stand-in for the channel reader library (com.leon.channel): reads the comment at the end of an
 * APK's zip archive, where the channel string is written. */
package com.leon.channel.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class V1SchemeUtil {
    private V1SchemeUtil() {
    }

    /**
     * The zip comment of the file.
     *
     * @throws IOException when the file has no end-of-central-directory record or no comment
     */
    public static String readChannel(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            // End-of-central-directory: 22 bytes plus a comment of at most 65535 bytes.
            long min = Math.max(0, length - 22 - 0xFFFF);
            for (long pos = length - 22; pos >= min; pos--) {
                raf.seek(pos);
                if (raf.read() == 0x50 && raf.read() == 0x4b && raf.read() == 0x05 && raf.read() == 0x06) {
                    raf.seek(pos + 20);
                    int commentLength = raf.read() | (raf.read() << 8);
                    if (commentLength == 0 || pos + 22 + commentLength != length) {
                        throw new IOException("zip comment not found");
                    }
                    byte[] comment = new byte[commentLength];
                    raf.readFully(comment);
                    return new String(comment, StandardCharsets.UTF_8);
                }
            }
        }
        throw new IOException("not a zip file");
    }
}
