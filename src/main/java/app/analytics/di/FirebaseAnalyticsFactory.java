/*
 * Returns the FirebaseAnalytics instance from the Firebase Kotlin extension accessor, after a null
 * AppModule is rejected with a NullPointerException.
 */
package app.analytics.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;

import di.AppModule;

import java.util.Objects;

public final class FirebaseAnalyticsFactory {
    public static FirebaseAnalytics provideFirebaseAnalytics(AppModule module) {
        Objects.requireNonNull(module);
        return AnalyticsKt.getAnalytics(Firebase.INSTANCE);
    }
}
