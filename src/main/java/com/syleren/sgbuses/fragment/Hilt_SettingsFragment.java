/*
 * Makes a preference screen fragment injectable by Dagger Hilt. When it attaches, the host context
 * is wrapped by FragmentComponentManager, and the fragment is injected once through a component
 * built on first request. getContext and the layout inflater hand out the wrapped context. inject
 * casts this to SettingsFragment, so that must be the concrete subclass.
 */
package com.syleren.sgbuses.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.preference.PreferenceFragmentCompat;

import app.fragment.callbacks.SettingsFragmentAction;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_SettingsFragment extends PreferenceFragmentCompat implements GeneratedComponentManager<Object>
{
    // Wraps the fragment's context for Hilt.
    public ContextWrapper contextWrapper;
    // Lazily create and cache the generated component manager.
    public volatile FragmentComponentManager componentManager;
    // Whether the fragment has already been injected.
    public boolean injected = false;
    // Lock for lazily creating the component manager.
    public final Object componentManagerLock = new Object();

    /**
     * Setting the flag first makes injectSettingsFragment run once, even though attach callbacks
     * can arrive more than once.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((SettingsFragmentAction) generatedComponent()).injectSettingsFragment((SettingsFragment) this);
        }
    }

    /**
     * Inflated preference views get the Hilt-wrapped context rather than the plain one from the
     * parent inflater.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException if an earlier attach wrapped a different activity, which
        // happens when a retained fragment is attached again.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public Context getContext() {
        // The wrapper is created lazily here too, so a context asked for before onAttach finishes
        // is already wrapped.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public final Object generatedComponent() {
        // The lock is taken only while the manager is still null, and the recheck inside it
        // prevents a second manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
