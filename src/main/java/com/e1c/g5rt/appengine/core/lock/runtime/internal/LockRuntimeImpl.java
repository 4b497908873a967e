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

/**
 * Creates a new handle for every acquire call; the handle owns its locks until it is closed.
 */
@ApplicationScope
public final class LockRuntimeImpl implements LockRuntime {

    private final ILockManager lockManager;
    private final long timeout;

    public LockRuntimeImpl(ILockManager lockManager, long timeout) {
        this.lockManager = lockManager;
        this.timeout = timeout;
    }

    @Override
    public LockHandle acquire(String spaceName, String key, String paramValue, Object paramValue1, LockMode mode) {
        G5Preconditions.checkIsNotNullOrEmpty(key, "SpaceName should not be null or empty.");
        LockHandleImpl lockHandle = newHandle(spaceName);
        lockHandle.addLock(key, paramValue, paramValue1, mode);
        return lockHandle;
    }

    @Override
    public LockHandle acquireRequest(String spaceName, LockRequest request, LockMode lockMode) {
        LockHandleImpl lockHandle = newHandle(spaceName);
        lockHandle.addRequest(request, lockMode);
        return lockHandle;
    }

    @Override
    public LockHandle acquireSpecs(String spaceName, Collection<LockSpec> specs, LockMode lockMode) {
        LockHandleImpl lockHandle = newHandle(spaceName);
        lockHandle.addSpecs(specs, lockMode);
        return lockHandle;
    }

    /**
     * Each handle gets its own random id, so locks from different calls are released
     * independently.
     */
    private LockHandleImpl newHandle(String spaceName) {
        return new LockHandleImpl(lockManager, spaceName, timeout);
    }

}
