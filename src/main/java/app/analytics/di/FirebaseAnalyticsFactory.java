package app.analytics.di;

import analytics.AnalyticsAccessor;

import binding.BindingFactory;

import com.google.firebase.analytics.FirebaseAnalytics;

import core.FirebaseRoot;

import di.AppModule;

import java.util.Objects;

public final class FirebaseAnalyticsFactory implements BindingFactory {
    /**
     * The module only has to be non-null, and the instance comes from the shared root.
     */
    public static FirebaseAnalytics provideFirebaseAnalytics(AppModule module) {
        // A null module throws NullPointerException.
        Objects.requireNonNull(module);
        return AnalyticsAccessor.getAnalytics(FirebaseRoot.INSTANCE);
    }
}
