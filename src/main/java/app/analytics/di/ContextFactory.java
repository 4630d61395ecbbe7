package app.analytics.di;

import android.content.Context;

import binding.BindingFactory;

import modules.ContextModule;

import java.util.Objects;

public final class ContextFactory implements BindingFactory {
    public static Context provideContext(ContextModule module) {
        Context context = module.applicationContext;
        // An absent application context fails here with NullPointerException instead of being
        // handed on as null.
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
