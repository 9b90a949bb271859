/*
 * Builds an int from a chosen number of stream bytes, in either byte order.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;

@Nullsafe(Nullsafe.Mode.STRICT)
class StreamIntReader {


    /**
     * 从流中读取 byteCount 个字节组成整形int, isLowByteFirst 为 true 时低字节在前
     */
    public static int readInt(InputStream in, int byteCount, boolean isLowByteFirst) throws IOException {
        int outInt = 0;

        // Example: bytes 0x01 then 0x02 give 0x0201 (513) low-first and 0x0102 (258) high-first;
        // reaching end of stream throws.
        for(int i = 0; i < byteCount; ++i) {
            int read  = in.read();

            if(read == -1) {
                throw new IOException("no more bytes");
            }

            if(isLowByteFirst) {

                outInt |= (read & 0xFF) << (i * 8);
            }else {

                outInt <<= 8;
                outInt |= read & 0xFF;
            }
        }

        return outInt;
    }
}
