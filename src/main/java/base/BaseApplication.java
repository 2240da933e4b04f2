package base;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.peldania.shot.ui.activities.HomeActivity;

import java.util.Collections;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The app's Application base. Hilt's compiler does not run in this build, so this class plays the
 * part of the Hilt application it would generate: Hilt's runtime (used by Hilt_HomeActivity) asks
 * the Application for its component and reaches every other component from there.
 */
public class BaseApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * One component for the whole process; Hilt's runtime reaches every other component through
     * generatedComponent().
     */
    private final Component singletonComponent = new Component();

    @Override
    public Object generatedComponent() {
        return singletonComponent;
    }

    /**
     * Hilt's components, as its runtime reaches them: the singleton component builds a retained
     * component per activity (kept across configuration changes), that one builds the activity
     * component, which injects HomeActivity and gives the view-model factory. No class of the app
     * has injected members or Hilt view models, so a component holds no bindings and one class
     * serves every level; each builder makes a new object, and each retained component has its
     * own lifecycle, which Hilt clears when the activity is finished for good.
     */
    static final class Component implements GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ActivityRetainedComponentBuilder, ActivityRetainedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            ActivityComponentBuilder, ActivityComponent,
            com.peldania.shot.ui.activities.ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            ViewModelComponentBuilder, ViewModelComponent {
        private final RetainedLifecycleImpl retainedLifecycle = new RetainedLifecycleImpl();

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // A new object for each activity, so each retained component has its own
            // retainedLifecycle, and clearing one leaves the others untouched.
            return new Component();
        }

        @Override
        public Component savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            // The holder is not kept: with no bindings there is nothing to hand it to.
            return this;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return retainedLifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // A fresh object for each activity, so no activity component is shared between
            // activities.
            return new Component();
        }

        @Override
        public Component activity(Activity activity) {
            // The activity is ignored, since nothing in the component depends on it.
            return this;
        }

        @Override
        public void injectHomeActivity(HomeActivity homeActivity) {
            // HomeActivity has no injected members.
        }

        /**
         * The empty key set means no view model is ever made by Hilt; a new Component stands in as
         * the view-model component builder the factory requires.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // No Hilt view models: every view model is made by the activity's own factory.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    Collections.emptySet(), new Component());
        }

        @Override
        public Component savedStateHandle(SavedStateHandle handle) {
            // The handle and the lifecycle below are ignored, as no view model here takes injected
            // values.
            return this;
        }

        @Override
        public Component viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            return this;
        }

        @Override
        public Component build() {
            // build returns the same object, so one Component is both the builder and what it
            // builds at every level.
            return this;
        }
    }
}
