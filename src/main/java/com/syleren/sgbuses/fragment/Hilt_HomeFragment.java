/*
 * Base fragment that wraps the host context in a Hilt fragment component context on attach and
 * injects the concrete HomeFragment once, through the component that a lazily created
 * FragmentComponentManager yields. getContext and the layout inflater return wrapped contexts, so
 * the component is visible to views. Subclasses must be HomeFragment, since inject casts this and
 * the component to HomeFragmentAction.
 */
package com.syleren.sgbuses.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import app.fragment.callbacks.HomeFragmentAction;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_HomeFragment extends Fragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    public boolean injected;
    public final Object componentLock =  new Object();
    public volatile FragmentComponentManager componentManager;

    public Hilt_HomeFragment() {
        super();
        injected = false;
    }

    public Hilt_HomeFragment(int contentLayoutId) {
        super(contentLayoutId);
        injected = false;
    }

    @Override
    public Context getContext() {
        // Returns null only before any attach; once created, the wrapper is returned even when the
        // fragment is detached.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    public final void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper =  FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void inject() {
        if (!injected) {
            // Marking injected before calling the injector keeps a second attach, through either
            // overload, from injecting again.
            injected = true;
            HomeFragmentAction injector = (HomeFragmentAction) generatedComponent();
            injector.injectHomeFragment((HomeFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The first attach passes because the wrapper is null; attaching later to a different
        // activity throws, since the wrapper and injected members belong to the first.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Every call wraps the inflater again, so inflated views resolve against the fragment
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on componentLock with a volatile field builds exactly one manager
        // and makes it visible, fully built, to other threads.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
