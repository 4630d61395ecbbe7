/*
 * Builds a HeartBeatInfoImpl from a component lookup, passing the Context and the set of
 * HeartBeatRegistrar instances; the lookup must be a RestrictedLookup, or the cast throws
 * ClassCastException.
 */
package app.heartbeat;

import android.content.Context;

import components.ComponentCreator;
import components.ComponentLookup;
import components.RestrictedLookup;

public final class HeartBeatComponentFactory implements ComponentCreator {
    public static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

    @Override
    public final Object create(ComponentLookup container) {
        RestrictedLookup restricted = (RestrictedLookup) container;
        return new HeartBeatInfoImpl(restricted.get(Context.class), restricted.setOf(HeartBeatRegistrar.class));
    }
}
