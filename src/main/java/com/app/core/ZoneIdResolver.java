/*
 * Resolves a zone ID to a TimeZone and rejects IDs that TimeZone silently maps to GMT.
 */
package com.app.core;

import java.util.TimeZone;

public class ZoneIdResolver {

    private final String zoneId;

    public ZoneIdResolver(String zoneId) {
        this.zoneId = zoneId;
    }

    public TimeZone resolveTimeZone() {
        TimeZone timeZone = TimeZone.getTimeZone(zoneId);
        // Unknown IDs come back as GMT. So an ID like "Mars/Base" throws, while the listed GMT and
        // UTC spellings pass.
        if (timeZone.getID().equals("GMT")
                && !zoneId.equals("GMT") && !zoneId.equals("UTC")
                && !zoneId.equals("GMT+00") && !zoneId.equals("GMT+00:00") && !zoneId.equals("GMT+0000")) {
            throw new IllegalArgumentException("Unrecognized time zone: " + zoneId);
        }
        return timeZone;
    }
}
