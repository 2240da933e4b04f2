/*
 * Immutable holder of two nullable values, with value-based equality, a matching hash and a short
 * text form.
 */
package app.geometry;

import java.util.Objects;

public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        // A null or any object that is not a Pair is unequal.
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair otherPair = (Pair) other;
        // Objects.equals treats two nulls as equal, so Pair(null, 1) equals Pair(null, 1).
        if (!Objects.equals(otherPair.first, this.first) || !Objects.equals(otherPair.second, this.second)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        Object f = this.first;
        int hashFirst;
        if (f == null) {
            hashFirst = 0;
        } else {
            hashFirst = f.hashCode();
        }
        Object s = this.second;
        int hashSecond;
        if (s == null) {
            hashSecond = 0;
        } else {
            hashSecond = s.hashCode();
        }
        // XOR is symmetric, so Pair(a, b) and Pair(b, a) hash alike, and Pair(a, a) hashes to 0.
        return hashFirst ^ hashSecond;
    }

    @Override
    public final String toString() {
        // Example: Pair(1, null) prints as Pair{1 null}.
        StringBuilder sb = new StringBuilder("Pair{");
        sb.append(first);
        sb.append(" ");
        sb.append(second);
        sb.append("}");
        return sb.toString();
    }
}
