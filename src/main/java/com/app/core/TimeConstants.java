/*
 * Holds millisecond counts for larger time units; for example, a day is 24 × 60 × 60 × 1000 =
 * 86,400,000.
 */
package com.app.core;

public class TimeConstants
{
    private TimeConstants(){
        /* cannot be instantiated */
    }

    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
}
