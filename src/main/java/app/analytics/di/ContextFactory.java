/*
 * Hands out the application Context held by an ApplicationContextModule, throwing a
 * NullPointerException with a provider message when the module holds none.
 */
package app.analytics.di;

import android.content.Context;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Factory;

import java.util.Objects;

public final class ContextFactory implements Factory {
    public static Context provideContext(ApplicationContextModule module) {
        Context context = module.applicationContext;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
