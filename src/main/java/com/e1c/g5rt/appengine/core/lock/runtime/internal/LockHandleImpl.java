/*
 * Takes and releases locks through a lock manager. Every lock the handle takes is filed under its
 * runtime id and a random handle id, so all of them can be released together by that id. The add
 * methods convert their input to lock specs and call the manager with the shared timeout. Close or
 * the static releaseAll then release by handle id once, after which adds are rejected.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.internal;

import com.e1c.g5rt.appengine.core.lock.espi.ILockManager;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;
import com.e1c.g5rt.appengine.core.lock.espi.RangeSpec;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRequest;
import com.e1c.g5rt.utils.common.UuidUtil;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

class LockHandleImpl implements LockHandle {

    private final ILockManager lockManager;
    private final String runtimeId;
    private final long timeout;
    /**
     * Random per-handle id that groups every lock this handle takes; release works by this id, not
     * lock by lock.
     */
    private final UUID handleId;

    /**
     * Set once the manager has released this handle's locks; it guards the add methods and makes
     * close idempotent.
     */
    private boolean released = false;

    LockHandleImpl(ILockManager lockManager, String runtimeId, long timeout) {
        this.lockManager = lockManager;
        this.runtimeId = runtimeId;
        this.timeout = timeout;
        this.handleId = UuidUtil.createRandomUUID();
    }

    @Override
    public void addLock(String spaceName, String key, Object value, LockMode lockMode) {
        // Throws IllegalStateException once the handle has been closed or passed to releaseAll.
        Preconditions.checkState(!released);
        lockManager.acquireLocks(runtimeId, handleId, lockMode, Collections.singletonList(newLockSpec(spaceName, key, value)), timeout);
    }

    @Override
    public void addRequest(LockRequest request, LockMode lockMode) {
        Preconditions.checkState(!released);
        lockManager.acquireLocks(runtimeId, handleId, lockMode, StreamSupport.stream(request.getItems())
                .map(this::toLockSpec)
                .collect(Collectors.toList()), timeout);
    }

    @Override
    public void addSpecs(Collection<LockSpec> specs, LockMode lockMode) {
        Preconditions.checkState(!released);
        lockManager.acquireLocks(runtimeId, handleId, lockMode, specs, timeout);
    }

    @Override
    public void close() {
        // If releaseLocks throws, released stays false and a later close asks the manager again.
        if (!released) {
            lockManager.releaseLocks(Collections.singleton(handleId));
            released = true;
        }
    }

    // All handles must be LockHandleImpl instances sharing the same lock manager.
    static void releaseAll(List<LockHandle> handles) {
        if (handles.isEmpty()) {
            return;
        }

        // Taken from the first handle; every later handle must point at the same manager object,
        // compared by identity.
        ILockManager lockManager = null;

        final Set<UUID> handleIds = new HashSet<>(handles.size());
        for (LockHandle lockHandle : handles) {
            if (!(lockHandle instanceof LockHandleImpl)) {
                throw new IllegalArgumentException();
            }
            LockHandleImpl handle = (LockHandleImpl) lockHandle;

            if (lockManager == null) {
                lockManager = handle.lockManager;
            }

            if (handle.lockManager != lockManager) {
                throw new IllegalArgumentException();
            }

            // Already released handles are skipped, so the manager is not asked to release their
            // ids a second time.
            if (!handle.released) {
                handleIds.add(handle.handleId);
            }
        }
        lockManager.releaseLocks(handleIds);
        // Set only after releaseLocks returns, as in close, so closing one of these handles later
        // does not call the manager again.
        for (LockHandle handle : handles) {
            ((LockHandleImpl) handle).released = true;
        }
    }

    private LockSpec toLockSpec(LockRequest.LockRequestItem item) {
        return newLockSpec(item.getSpaceName(), item.getKey(), item.getValue());
    }

    private LockSpec newLockSpec(String spaceName, String key, Object value) {
        // Each spec locks one key in one space to exactly the given value, e.g. space "Orders",
        // key "id", value 42 becomes an equality range id = 42 in "Orders".
        return new LockSpec(spaceName, Collections.singletonMap(key, RangeSpec.newEqualInstance(value)));
    }
}
