package com.app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads an extra value written into an APK's signing block (APK Signature Scheme v2): the block
 * sits right before the zip central directory and holds ID-value pairs.
 */
public class ZipExtraReader {

    private static final long SIGNING_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIGNING_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * The value stored under id in the APK's signing block, as UTF-8 text; null when the file has
     * no signing block, no such pair, or can't be read.
     */
    public static String getStringValueById(File apkFile, int id) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(raf);
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(raf, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != SIGNING_BLOCK_MAGIC_LO || footer.getLong(16) != SIGNING_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            // The pairs run from after the leading size field up to the trailing size and magic.
            ByteBuffer pairs = read(raf, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (pairId == id) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The central directory offset from the end-of-central-directory record; -1 when none is found. */
    private static long findCentralDirectoryOffset(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        long min = Math.max(0, length - 22 - 0xFFFF);
        for (long pos = length - 22; pos >= min; pos--) {
            ByteBuffer record = read(raf, pos, 22);
            if (record.getInt(0) == 0x06054b50 && pos + 22 + (record.getShort(20) & 0xFFFF) == length) {
                return record.getInt(16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
