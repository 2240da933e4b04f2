package com.peldania.shot.ui.activities;

/**
 * The injector Hilt_HomeActivity asks its activity component for (what Hilt's compiler would
 * generate as HomeActivity's injector interface). The component comes from base.BaseApplication.
 */
public interface ActivityComponent {
    /**
     * BaseApplication's Component does nothing here, as HomeActivity has no injected members.
     */
    void injectHomeActivity(HomeActivity homeActivity);
}
