// Working replacement of Fetch 2 (not served here): why a download failed, with the exception behind it.
package com.tonyodev.fetch2;

/**
 * Fetch's Error is an enum of error codes.
 */
public final class Error {
    private final Throwable throwable;

    Error(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
