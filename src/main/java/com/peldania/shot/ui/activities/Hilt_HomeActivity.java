/*
 * Base class for HomeActivity that connects it to Dagger Hilt injection. The constructor registers
 * a listener, so inject runs once the activity's context becomes available. A single
 * ActivityComponentManager, created lazily, serves injection, generatedComponent and the
 * saved-state holder. The default ViewModel factory is wrapped so Hilt can supply view models,
 * with the superclass factory as the fallback. onCreate sets up the saved-state holder and
 * onDestroy clears it.
 */
package com.peldania.shot.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

abstract class Hilt_HomeActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private final Object componentManagerLock = new Object();

  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerInstance = null;

  /**
   * Guards inject so the members of HomeActivity are injected at most once, even if inject is
   * called again.
   */
  private boolean injected = false;

  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  Hilt_HomeActivity() {
    registerContextListener();
  }
  
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // The saved-state holder is only set up when the Application itself implements GeneratedComponentManager;
    // otherwise savedStateHandleHolder stays null and onDestroy skips it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHandleHolder = lazyComponentManager().getSavedStateHandleHolder();
      // The holder's creation extras are filled only while it reports itself invalid, so an
      // already-set holder is reused unchanged.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  public dagger.hilt.internal.GeneratedComponentManager<?> componentManager() {
    return lazyComponentManager();
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return lazyComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(){
    // Hilt's factory builds view models it knows about and hands any other request to the
    // superclass factory passed here.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        /* delegateFactory= */super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the component call, so a second call to inject is a no-op.
      injected = true;
      ((ActivityComponent) generatedComponent()).injectHomeActivity((HomeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when initSavedStateHandleHolder found no matching Application.
    if (savedStateHandleHolder != null) {
        savedStateHandleHolder.clear();
    }
  }

  /**
   * Double-checked locking: the volatile field lets calls skip the lock once the manager exists,
   * and the second null check inside the lock makes concurrent first calls create only one
   * manager.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager lazyComponentManager() {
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
