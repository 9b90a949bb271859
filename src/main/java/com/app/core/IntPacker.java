/*
 * Packs two small values into one int behind a top byte of 64 and reads them back, with big-endian
 * conversion between int and bytes. packPair writes the bytes [64, low, 0 or 64, high]. The unpack
 * methods return their input unchanged when its top byte is not 64.
 */
package com.app.core;

public class IntPacker {
    public static final byte MARKER = (byte) 64;

    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | (((bytes[offset + 1] & 0xff) << 16) | (((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff)));
    }

    public static int packPair(int low, int high) {
        byte[] bytes = new byte[4];
        byte[] lowBytes = toBytes(low);
        // For example, packPair(5, 7) gives 0x40050007, while a high of -1 or a low whose top byte
        // is 64 returns low as it is.
        if (high == -1 || lowBytes[0] == (byte) 64) {
            return low;
        }
        bytes[0] = (byte) 64;
        bytes[1] = (byte) low;
        if ((0x40000000 & high) != 0) {
            bytes[2] = (byte) 64;
            bytes[3] = (byte) (0xbfffffff & high);
        } else {
            bytes[2] = (byte) 0;
            bytes[3] = (byte) high;
        }
        return readInt(bytes, 0);
    }

    public static int unpackLowByte(int input) {
        byte[] inputBytes = toBytes(input);
        if (inputBytes[0] != (byte) 64) {
            return input;
        }
        // Byte 3 is read as unsigned, so 0xC8 gives 200.
        int ret = inputBytes[3];
        if (ret < 0) {
            return ret + 256;
        }
        return ret;
    }

    public static int unpackHighByte(int input) {
        byte[] inputBytes = toBytes(input);
        if (inputBytes[0] == (byte) 64) {
            // Byte 1 is returned signed, so a packed low of 200 comes back as -56.
            return inputBytes[1];
        }
        return input;
    }

    public static byte[] toBytes(int i) {
        byte[] res = new byte[4];
        res[0] = (byte) ((i >> 24) & 255);
        res[1] = (byte) ((i >> 16) & 255);
        res[2] = (byte) ((i >> 8) & 255);
        res[3] = (byte) (i & 255);
        return res;
    }
}
