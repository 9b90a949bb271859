/*
 * Finds JPEG start-of-scan and end-of-image markers in an encoded image, keeping its position
 * between calls and resuming from it on each later call. parseEncodedImage opens the image's
 * stream, skips the bytes already consumed and runs readMarkers, a byte-by-byte state machine that
 * reports each marker to recordMarker. Results are read through the getters. The parse state is
 * never reset, so one instance serves one image.
 */
package com.app.core;

import com.facebook.common.memory.ByteArrayPool;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class JpegHeaderParser {

    /**
     * Read buffer size borrowed from the pool per call.
     */
    private static final int BUFFER_SIZE = 16384;

    /**
     * States: the first two expect 255 then 216, SEARCHING waits for 255, and MARKER_PREFIX reads
     * the byte after it. The next two read a two-byte segment length, and DONE stops parsing for
     * good.
     */
    private static final int STATE_START = 0;
    private static final int STATE_AFTER_SOI = 1;
    private static final int STATE_SEARCHING = 2;
    private static final int STATE_MARKER_PREFIX = 3;
    private static final int STATE_SOS_PREFIX = 4;
    private static final int STATE_SKIP_SEGMENT = 5;
    private static final int STATE_DONE = 6;

    private final ByteArrayPool pool;
    // Number of bytes consumed from the stream so far.
    private int bytesRead;
    // Number of scan starts and image ends found so far.
    private int markerCount;
    // Index of the most recently found scan start or image end.
    private int lastMarkerIndex;
    // Offset of the most recently found scan start or image end, not set for the first one.
    private int secondMarkerOffset;
    /**
     * Kept between calls so a later call resumes mid-marker.
     */
    private int parseState;
    // Whether we've already seen the end of image.
    private boolean sawEndOfImage;
    /**
     * Previous byte read; SKIP_SEGMENT uses it as the length's high byte.
     */
    private int lastMarkerByte;

    public JpegHeaderParser(final ByteArrayPool byteArrayPool) {
        pool = Preconditions.checkNotNull(byteArrayPool);
        bytesRead = 0;
        lastMarkerByte = 0;
        markerCount = 0;
        secondMarkerOffset = 0;
        lastMarkerIndex = 0;
        parseState = 0;
    }

    // Markers that are not followed by a segment length: TEM, RST0-RST7, EOI and SOI.
    private static boolean isSegmentMarker(int markerSecondByte) {
        if (markerSecondByte == 1) {
            return false;
        } else if (markerSecondByte >= 208 && markerSecondByte <= 215) {
            return false;
        } else if (markerSecondByte == 217) {
            return false;
        } else {
            return markerSecondByte != 216;
        }
    }

    /**
     * Indices run 0, 1, 2 in order, and the offset is set from the second marker on. Because
     * lastMarkerIndex also starts at 0, a call that finds only the first marker leaves it
     * unchanged.
     */
    private void recordMarker(int offset) {
        if (markerCount > 0) {
            secondMarkerOffset = offset;
        }
        lastMarkerIndex = markerCount++;
    }

    /**
     * Returns true only if parsing is not done and this call recorded at least one new marker.
     */
    private boolean readMarkers(final InputStream inputStream) {
        int previousLastMarkerIndex = lastMarkerIndex;
        while (true) {
            try {
                if (parseState != STATE_DONE) {
                    final int nextByte = inputStream.read();
                    if (nextByte != -1) {
                        int count = bytesRead + 1;
                        bytesRead = count;
                        // Any byte after end of image ends parsing and clears the flag. So
                        // isEndOfImageSeen stays true only when the data stops right after that
                        // marker.
                        if (sawEndOfImage) {
                            parseState = STATE_DONE;
                            sawEndOfImage = false;
                            return false;
                        }

                        switch (parseState) {
                            case STATE_START:
                                if (nextByte == 255) {
                                    parseState = STATE_AFTER_SOI;
                                } else {
                                    parseState = STATE_DONE;
                                }
                                break;
                            case STATE_AFTER_SOI:
                                // Start of image
                                if (nextByte == 216) {
                                    parseState = STATE_SEARCHING;
                                } else {
                                    parseState = STATE_DONE;
                                }
                                break;
                            case STATE_SEARCHING:
                                if (nextByte == 255) {
                                    parseState = STATE_MARKER_PREFIX;
                                }
                                break;
                            case STATE_MARKER_PREFIX:
                                // Extra 255s are fill before a marker; 255 then 0 is a stuffed
                                // data byte.
                                if (nextByte == 255) {
                                    parseState = STATE_MARKER_PREFIX;
                                } else if (nextByte == 0) {
                                    parseState = STATE_SEARCHING;
                                } else if (nextByte == 217) {
                                    // End of image
                                    sawEndOfImage = true;
                                    // count - 2 is the offset of the 255 before this byte: with
                                    // 255 at 20 and 217 at 21, count is 22 and 20 is recorded.
                                    recordMarker(count - 2);
                                    parseState = STATE_SEARCHING;
                                } else {
                                    // Start of scan
                                    if (nextByte == 218) {
                                        recordMarker(count - 2);
                                    }
                                    // Markers with a length field get their header skipped, and
                                    // scan data after a start of scan is then searched byte by
                                    // byte.
                                    if (isSegmentMarker(nextByte)) {
                                        parseState = STATE_SOS_PREFIX;
                                    } else {
                                        parseState = STATE_SEARCHING;
                                    }
                                }
                                break;
                            case STATE_SOS_PREFIX:
                                parseState = STATE_SKIP_SEGMENT;
                                break;
                            case STATE_SKIP_SEGMENT:
                                // Two-byte segment length, which includes the length bytes themselves
                                int segmentLength = (lastMarkerByte << 8) + nextByte - 2;
                                StreamUtils.skipBytes(inputStream, segmentLength);
                                bytesRead += segmentLength;
                                parseState = STATE_SEARCHING;
                                break;
                            default:
                                Preconditions.checkState(false);
                        }
                        lastMarkerByte = nextByte;
                        continue;
                    }
                }
            } catch (IOException exception) {
                ThrowableUtils.propagate(exception);
            }

            return (parseState != STATE_DONE) && lastMarkerIndex != previousLastMarkerIndex;
        }
    }

    public int getSecondMarkerOffset() {
        return secondMarkerOffset;
    }

    public int getLastMarkerIndex() {
        return lastMarkerIndex;
    }

    /**
     * True once both start-of-image bytes are read and parsing has not stopped.
     */
    public boolean hasValidStructure() {
        return bytesRead > 1 && parseState != STATE_DONE;
    }

    public boolean isEndOfImageSeen() {
        return sawEndOfImage;
    }


    /**
     * Returns false without reading when parsing is done or no new bytes exist. The stream is
     * closed quietly on every path.
     */
    public boolean parseEncodedImage(final EncodedImage encodedImage) {
        if (parseState == STATE_DONE) {
            return false;
        } else if (encodedImage.getSize() <= bytesRead) {
            return false;
        } else {
            PooledByteInputStream inputStream = new PooledByteInputStream(encodedImage.getInputStream(), pool.get(BUFFER_SIZE), pool);
            try {
                StreamUtils.skipBytes(inputStream, bytesRead);
                return readMarkers(inputStream);
            } catch (IOException exception) {
                ThrowableUtils.propagate(exception);
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
    }
}
