package com.syleren.sgbuses.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.m_2;

import app.fragment.callbacks.RemindersFragmentCallback;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.managers.f_2;

import q.a_2;

/**
 * Base for RemindersFragment. It wraps the context with this fragment and injects once, on
 * whichever attach override runs first.
 */
public abstract class Hilt_RemindersFragment extends m_2 implements n8.b_2
{
    // Wraps the fragment's context for Hilt.
    public ContextWrapper contextWrapper;
    // Lazily create and cache the generated component manager.
    public volatile f_2 componentManager;
    // Whether the fragment has already been injected.
    public boolean injected = false;
    // Lock for lazily creating the component manager.
    public final Object componentManagerLock = new Object();

    public Hilt_RemindersFragment() {}

    /**
     * The flag is set before the injection call, so running both attach overrides, or attaching
     * again, injects only once. The cast requires the subclass to be RemindersFragment.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((RemindersFragmentCallback) j()).injectRemindersFragment((RemindersFragment) this);
        }
    }

    @Override
    public LayoutInflater d0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.d0(savedInstanceState);
        // Views inflated by this fragment get a context wrapped with this fragment, not the
        // inflater's plain one.
        return LayoutInflater.from(new ViewComponentManager.FragmentContextWrapper(inflater, this));
    }

    @Override
    public void V(Activity activity) {
        T = true;
        ContextWrapper contextWrapper = this.contextWrapper;
        // Reattaching passes only if the existing wrapper unwraps to this same activity. The
        // wrapper is created once and never replaced.
        a_2.b(
                contextWrapper == null || f_2.c(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void W(Context context) {
        super.W(context);
        initContextWrapper();
        inject();
    }

    @Override
    public Context E() {
        // Before any attach there is nothing to wrap, so null is returned rather than a wrapper
        // around null.
        if (super.E() == null && contextWrapper == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = new ViewComponentManager.FragmentContextWrapper(super.E(), this);
        }
    }

    @Override
    public final Object j() {
        // The volatile field lets later calls skip the lock. The second check under the lock keeps
        // two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new f_2(this);
                }
            }
        }
        return componentManager.j();
    }

    public Hilt_RemindersFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
}
