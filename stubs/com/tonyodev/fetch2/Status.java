// Working replacement of Fetch 2 (not served here): the states a download passes through.
package com.tonyodev.fetch2;

/**
 * Fetch also has CANCELLED; there is none here.
 */
public enum Status {
    NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, FAILED, REMOVED, DELETED, ADDED
}
