/*
 * Builds a lock service from providers of the current request and the lock runtime; get,
 * createLockService and newInstance all end in the package-private constructor.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.internal;

import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;
import com.e1c.g5rt.appengine.core.runtime.api.Request;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class LockServiceImpl_Factory implements Factory<LockServiceImpl> {
    private final Provider<Request> requestProvider;

    private final Provider<LockRuntime> lockRuntimeProvider;

    public LockServiceImpl_Factory(Provider<Request> requestProvider,
                                   Provider<LockRuntime> lockRuntimeProvider) {
        this.requestProvider = requestProvider;
        this.lockRuntimeProvider = lockRuntimeProvider;
    }

    public LockServiceImpl createLockService() {
        // Pulls fresh values from both providers on every call. Since the constructor registers a
        // close listener, each call adds another listener to the request.
        return newInstance(requestProvider.get(), lockRuntimeProvider.get());
    }

    public static LockServiceImpl_Factory create(Provider<Request> requestProvider,
                                                 Provider<LockRuntime> lockRuntimeProvider) {
        return new LockServiceImpl_Factory(requestProvider, lockRuntimeProvider);
    }

    public static LockServiceImpl newInstance(Request request,
                                              LockRuntime lockRuntime) {
        return new LockServiceImpl(request, lockRuntime);
    }

    @Override
    public LockServiceImpl get() {
        return createLockService();
    }
}
