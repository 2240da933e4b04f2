/*
 * Adapts a back handler entry to a back callback. A completed back press runs the entry's onBack
 * action, while started, progressed and cancelled gestures only touch the entry reference.
 */
package app.nav;

import back.BackCallback;
import back.BackGesture;

import backhandler.BackHandlerEntry;

public final class NavigationBackCallback extends BackCallback {
    public final BackHandlerEntry handler;

    public NavigationBackCallback(BackHandlerEntry handler) {
        super(false);
        this.handler = handler;
    }

    @Override
    public final void handleOnBackCancelled() {
        // The getClass call throws NullPointerException if handler is null and otherwise has no
        // effect.
        this.handler.getClass();
    }

    @Override
    public final void handleOnBackPressed() {
        this.handler.onBack.invoke();
    }

    @Override
    public final void handleOnBackProgressed(BackGesture backEvent) {
        this.handler.getClass();
    }

    @Override
    public final void handleOnBackStarted(BackGesture backEvent) {
        this.handler.getClass();
    }
}
