// Working replacement of Fetch 2 (not served here): fetch2core's one-value callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
