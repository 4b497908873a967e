/*
 * Lets the dependency graph obtain the lock runtime from a module instance; get,
 * provideLockRuntime and the static proxy all end in the module's provider method.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.component;

import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class LockModule_ProvideLockRuntimeFactory implements Factory<LockRuntime> {
    private final LockModule module;

    public LockModule_ProvideLockRuntimeFactory(LockModule module) {
        this.module = module;
    }

    public LockRuntime provideLockRuntime() {
        return proxyProvideLockRuntime(module);
    }

    public static LockModule_ProvideLockRuntimeFactory create(LockModule module) {
        return new LockModule_ProvideLockRuntimeFactory(module);
    }

    public static LockRuntime proxyProvideLockRuntime(LockModule instance) {
        // Throws if the module's provider returns null, so null never enters the graph.
        return Preconditions.checkNotNullFromProvides(instance.provideLockRuntime());
    }

    @Override
    public LockRuntime get() {
        return provideLockRuntime();
    }
}
