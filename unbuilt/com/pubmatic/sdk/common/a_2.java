package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.cache.POBCacheManager;

import io.bidmachine.BidMachine;
import io.bidmachine.utils.lazy.LazyValue;

/**
 * Acts either as a lazy BidMachine value or as a user agent callback,
 * depending on what {@code b} holds.
 */
public final class a_2 implements POBCacheManager.UserAgentListener, LazyValue {

    public final boolean a;

    public final Object b;

    public a_2(Object target, boolean enabled) {
        this.a = enabled;
        this.b = target;
    }

    @Override
    public Object get() {
        // Only valid when b holds a String; the cast fails for a listener target.
        return BidMachine.i((String) b, a);
    }

    @Override
    public void onUserAgentReceived(String userAgent) {
        // Only valid when b holds an OpenWrapSDKInitializer.Listener; a is passed through
        // unchanged.
        OpenWrapSDKInitializerImpl.b(a, (OpenWrapSDKInitializer.Listener) b, userAgent);
    }
}
