/*
 * Immutable pair of a value and a millisecond timestamp, with equality and hashing over both
 * fields.
 */
package com.app.core;

public final class Timestamped<T> {

    private final T value;
    private final long timestampMillis;

    public Timestamped(long timestampMillis, T value) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    /**
     * Gets the timestamp associated with this value.
     */
    public long getTimestampMillis() {
        return timestampMillis;
    }

    /**
     * Gets the wrapped value.
     */
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // instanceof ignores the type argument, so a Timestamped<String> and a Timestamped<Object>
        // holding the same data compare equal.
        if (!(o instanceof Timestamped)) return false;

        Timestamped other = (Timestamped) o;

        // Both must match: the same timestamp, and values that are equal or both null.
        return this.timestampMillis == other.timestampMillis
                && (this.value == other.value || (this.value != null && this.value.equals(other.value)));
    }

    @Override
    public int hashCode() {
        // The long is folded into an int before mixing; for example, timestamp 1 with a null value
        // gives 31 + 1 = 32, then 32 * 31 + 0 = 992.
        int hashCode = 31 + (int)(timestampMillis ^ (timestampMillis >>> 32));
        hashCode = hashCode * 31 + (value == null ? 0 : value.hashCode());
        return hashCode;
    }

    @Override
    public String toString() {
        return String.format("Timestamped(timestampMillis = %d, value = %s)",
                timestampMillis,
                value);
    }
}
