/*
 * Adapts Flutter's method channel handler to several static MainActivity handlers, picking one by
 * an integer fixed at construction. Each incoming call and its result go straight to that handler
 * with the bound activity, and this class never answers the result itself.
 */
package com.peldania.shot;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Routes a channel call to the MainActivity handler chosen by the selector.
 */
public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {

    /**
     * Values 0 to 5 each pick one handler, and any other value, including a negative one, falls to
     * the voice handler.
     */
    public final int selector;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (selector) {
            case 0:
                MainActivity.handlePlatformMethodCall(activity, call, result);
                return;
            case 1:
                MainActivity.handlePipMethodCall(activity, call, result);
                return;
            case 2:
                MainActivity.handleDownloadMethodCall(activity, call, result);
                return;
            case 3:
                MainActivity.handleAdsChannelCall(activity, call, result);
                return;
            case 4:
                MainActivity.handleSecurityMethodCall(activity, call, result);
                return;
            case 5:
                MainActivity.handleAttestationMethodCall(activity, call, result);
                return;
            // Reached for every selector outside 0 to 5, so an unexpected value sends calls to the
            // voice handler instead of failing.
            default:
                MainActivity.handleVoiceMethodCall(activity, call, result);
                return;
        }
    }
}
