/*
 * Wires the lock runtime: the constructor builds one runtime over the given lock manager and
 * timeout, and the provider method hands out that instance.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.component;

import com.e1c.g5rt.appengine.core.commons.di.ApplicationScope;
import com.e1c.g5rt.appengine.core.lock.espi.ILockManager;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;
import com.e1c.g5rt.appengine.core.lock.runtime.internal.LockRuntimeImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class LockModule {

    private final LockRuntime lockRuntime;

    /**
     * The runtime is created eagerly here, so every injection from this module shares one instance
     * and one timeout.
     */
    public LockModule(ILockManager lockManager, long timeout) {
        this.lockRuntime = new LockRuntimeImpl(lockManager, timeout);
    }

    @Provides
    @ApplicationScope
    public LockRuntime provideLockRuntime() {
        return lockRuntime;
    }

}
