package com.peldania.shot.entity;

/**
 * One row of the history table: a watched poster (its JSON in poster) and, in milliseconds, how far
 * it was watched (currentPosition) of its full length (completeDuration); timestamp orders the list.
 */
public class History {
    private final int posterId;
    /**
     * The poster as JSON text, not a Poster object, so one column holds it.
     */
    private final String poster;
    private final Long timestamp;
    /**
     * Longs, not longs: durations and times may be null in a row.
     */
    private final Long completeDuration;
    private final Long currentPosition;
    private final Long createdAt;

    public History(int posterId, String poster, Long timestamp, Long completeDuration, Long currentPosition, Long createdAt) {
        this.posterId = posterId;
        this.poster = poster;
        this.timestamp = timestamp;
        this.completeDuration = completeDuration;
        this.currentPosition = currentPosition;
        this.createdAt = createdAt;
    }

    public String getPoster() { return poster; }
}
