package com.peldania.shot.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for HomeActivity that sets up its injection component and ties the component
 * lifecycle to this activity.
 */
abstract class Hilt_HomeActivity extends BaseActivity implements v5.b_2 {
  private final Object componentManagerLock = new Object();

  private volatile t5.a_2 componentManagerInstance = null;

  private boolean injected = false;

  private t5.g_2 lifecycle;

  Hilt_HomeActivity() {
    registerContextListener();
  }
  
  private void registerContextListener() {
    // Injection runs when a context becomes available, which happens during super.onCreate, so
    // injected fields are set before subclass code in onCreate runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentLifecycle() {
    // The component lifecycle is only set up when the Application itself implements v5.b_2;
    // otherwise lifecycle stays null and onDestroy skips it.
    if (getApplication() instanceof v5.b_2) {
      lifecycle = lazyComponentManager().b();
      if (lifecycle.b()) {
        lifecycle.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  public v5.b_2 componentManager() {
    return lazyComponentManager();
  }

  protected t5.a_2 createComponentManager() {
    return new t5.a_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return lazyComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(){
    return s5.a_2.a(
        this,
        /* delegateFactory= */super.getDefaultViewModelProviderFactory());
  }

  /**
   * The injected flag keeps a second context callback from injecting twice.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ActivityComponent) generatedComponent()).injectHomeActivity((HomeActivity) v5.d_2.a(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponentLifecycle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when initComponentLifecycle found no matching Application.
    if (lifecycle != null) {
        lifecycle.a();
    }
  }

  /**
   * Double-checked locking on a volatile field: creates the component manager once, even when
   * called from several threads.
   */
  public final t5.a_2 lazyComponentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }
}
