/*
 * Binds the lock service interface to its implementation with request scope, so each request gets
 * one service tracking that request's locks.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.component;

import com.e1c.g5rt.appengine.core.lock.runtime.LockService;
import com.e1c.g5rt.appengine.core.lock.runtime.internal.LockServiceImpl;
import com.e1c.g5rt.appengine.core.runtime.api.RequestScope;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class LockServiceModule {
    @Binds
    @RequestScope
    abstract LockService bindLockService(LockServiceImpl lockService);
}
