/*
 * Immutable pair of two values, either of which may be null, created only through create, with
 * value equality and a hashCode that agrees with it.
 */
package com.app.core;

public final class Pair2<A, B> {
    private final A first;
    private final B second;

    /**
     * Private, so every instance comes from create.
     */
    private Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> create(A first, B second) {
        return new Pair2<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Pair2<?, ?> other = (Pair2<?, ?>) obj;
        // Two null firsts count as equal, and a null first never equals a non-null one.
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (second == null) {
            if (other.second != null)
                return false;
        } else if (!second.equals(other.second))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With first null and second "a", result goes 31 * 1 + 0 = 31, then 31 * 31 + 97 = 1058.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "first = " + this.first + " , second = " + this.second;
    }
}
