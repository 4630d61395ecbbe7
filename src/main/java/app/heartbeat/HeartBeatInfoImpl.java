/*
 * Reports which heartbeat kinds are due for an SDK by running two checks against a
 * HeartBeatStorage reached through a LazyValue: one keyed by the SDK name, one by a shared global
 * key. The result is a small integer code.
 */
package app.heartbeat;

import android.content.Context;

import components.ContextBoundSupplier;
import components.LazyValue;

import inject.ValueProvider;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatInfoImpl implements HeartBeatInfo {
    public static final int NONE = 0;
    public ValueProvider<HeartBeatStorage> storageProvider;

    public HeartBeatInfoImpl(Context applicationContext, Set<HeartBeatRegistrar> registrars) {
        // The storage comes from a ContextBoundSupplier bound to the given application context and
        // is wrapped in a LazyValue.
        ValueProvider<HeartBeatStorage> storageProvider = new LazyValue<>(new ContextBoundSupplier(applicationContext));
        new ThreadPoolExecutor(0,
                1, 30 /* seconds */,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                HeartBeatThreadFactory.INSTANCE
        );
        this.storageProvider = storageProvider;
    }

    @Override
    public int getHeartBeatCode(String sdkName) {
        final long now = System.currentTimeMillis();
        final boolean hardBucket = storageProvider.get().shouldSendHeartBeat(sdkName, now);
        final HeartBeatStorage storage = storageProvider.get();
        boolean softBucket;
        synchronized (storage) {
            softBucket = storage.shouldSendHeartBeat("fire-global", now);
        }
        // Both checks are run with the same timestamp before branching. Codes: 4 when both pass, 3
        // for the global check alone, 2 for the SDK check alone, NONE (0) when neither passes.
        if (hardBucket && softBucket) {
            return 4;
        }
        if (softBucket) {
            return 3;
        }
        if (hardBucket) {
            return 2;
        }
        return NONE;
    }
}
