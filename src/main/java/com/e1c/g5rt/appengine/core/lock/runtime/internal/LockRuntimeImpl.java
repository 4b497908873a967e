/*
 * Opens lock handles over one lock manager and one timeout for the whole application. Each acquire
 * method creates a fresh handle for the given runtime id and takes its first locks through the
 * matching add method. Only then does it return the handle, so a caller never receives a handle
 * whose first acquisition threw.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.internal;

import com.e1c.g5rt.appengine.core.commons.di.ApplicationScope;
import com.e1c.g5rt.appengine.core.lock.espi.ILockManager;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRequest;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.util.Collection;

@ApplicationScope
public final class LockRuntimeImpl implements LockRuntime {

    private final ILockManager lockManager;
    private final long timeout;

    public LockRuntimeImpl(ILockManager lockManager, long timeout) {
        this.lockManager = lockManager;
        this.timeout = timeout;
    }

    @Override
    public LockHandle acquire(String runtimeId, String spaceName, String key, Object value, LockMode lockMode) {
        // Only the single-key path checks spaceName here, and key is not checked; request items
        // were already checked by their builder, and specs are passed on as given.
        G5Preconditions.checkIsNotNullOrEmpty(spaceName, "SpaceName should not be null or empty.");
        LockHandleImpl lockHandle = newHandle(runtimeId);
        lockHandle.addLock(spaceName, key, value, lockMode);
        return lockHandle;
    }

    @Override
    public LockHandle acquireRequest(String runtimeId, LockRequest request, LockMode lockMode) {
        LockHandleImpl lockHandle = newHandle(runtimeId);
        lockHandle.addRequest(request, lockMode);
        return lockHandle;
    }

    @Override
    public LockHandle acquireSpecs(String runtimeId, Collection<LockSpec> specs, LockMode lockMode) {
        LockHandleImpl lockHandle = newHandle(runtimeId);
        lockHandle.addSpecs(specs, lockMode);
        return lockHandle;
    }

    /**
     * All handles share this manager and timeout, which releaseAll relies on when batching them.
     */
    private LockHandleImpl newHandle(String runtimeId) {
        return new LockHandleImpl(lockManager, runtimeId, timeout);
    }

}
