/*
 * Holds a navigation-event dispatcher and a back-press dispatcher, and refuses construction unless
 * at least one of them is present.
 */
package app.nav;

import back.BackPressDispatcher;

import navevent.NavEventDispatcher;

public final class DispatcherHolder {
    public final NavEventDispatcher navigationDispatcher;
    public final BackPressDispatcher backPressedDispatcher;

    public DispatcherHolder(NavEventDispatcher navigationDispatcher, BackPressDispatcher backPressedDispatcher) {
        this.navigationDispatcher = navigationDispatcher;
        this.backPressedDispatcher = backPressedDispatcher;

        // Both fields are assigned before the checks, and either non-null dispatcher is enough.
        // Only the case where both are null throws.
        if (navigationDispatcher != null) {
            return;
        }

        if (backPressedDispatcher != null) {
            return;
        }

        throw new IllegalArgumentException("At least one dispatcher (NavigationEventDispatcher or OnBackPressedDispatcher) must be non-null.");
    }
}
