package com.peldania.shot.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Hide-on-scroll behaviour for the bottom bar's container: scrolling content down slides the bar
 * out of view by the scrolled distance, scrolling up brings it back. While hiding is disabled the
 * bar does not follow the scroll (the caller puts it back in place).
 */
public class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private boolean hideEnabled = true;

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideEnabled(boolean hideEnabled) {
        this.hideEnabled = hideEnabled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target,
                                       int axes, int type) {
        // Only vertical scrolls are followed. Returning false while disabled means this gesture
        // gets no onNestedPreScroll calls.
        return hideEnabled && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed,
                                  int type) {
        // Covers hiding being turned off in the middle of a gesture that had already started.
        if (!hideEnabled) return;
        float translation = child.getTranslationY() + dy;
        // Clamped to 0 through the bar's height. With a 56 px bar, 40 then 30 px down gives 56
        // (fully out), and 20 px up then gives 36. consumed is left untouched, so the content
        // still scrolls the full dy.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), translation)));
    }
}
