// Stand-in for the engine's lock manager: holds the locks in memory of this process.
package com.e1c.g5rt.appengine.core.lock.espi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Thread-safe lock manager. A lock conflicts with a held one when both cover a common value in
 * the same space, they were taken under different runtime ids, and at least one is EXCLUSIVE.
 */
public class InMemoryLockManager implements ILockManager {

    private final List<HeldLock> heldLocks = new ArrayList<>();

    @Override
    public synchronized void acquireLocks(String runtimeId, UUID handleId, LockMode mode, Collection<LockSpec> specs,
            long timeout) {
        long deadline = System.nanoTime() + timeout * 1_000_000L;
        for (LockSpec conflict = findConflict(runtimeId, mode, specs); conflict != null;
                conflict = findConflict(runtimeId, mode, specs)) {
            long waitMillis = (deadline - System.nanoTime()) / 1_000_000L;
            if (waitMillis <= 0) {
                throw new IllegalStateException("Lock conflict in space " + conflict.spaceName);
            }
            try {
                wait(waitMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while locking space " + conflict.spaceName, e);
            }
        }
        for (LockSpec spec : specs) {
            heldLocks.add(new HeldLock(runtimeId, handleId, mode, spec));
        }
    }

    @Override
    public synchronized void releaseLocks(Collection<UUID> handleIds) {
        for (Iterator<HeldLock> it = heldLocks.iterator(); it.hasNext();) {
            if (handleIds.contains(it.next().handleId)) {
                it.remove();
            }
        }
        notifyAll();
    }

    private LockSpec findConflict(String runtimeId, LockMode mode, Collection<LockSpec> specs) {
        for (LockSpec spec : specs) {
            for (HeldLock held : heldLocks) {
                if (!held.runtimeId.equals(runtimeId)
                        && (mode == LockMode.EXCLUSIVE || held.mode == LockMode.EXCLUSIVE)
                        && overlap(spec, held.spec)) {
                    return spec;
                }
            }
        }
        return null;
    }

    /**
     * Same space, and every parameter that both name has equal values; a parameter that only one
     * names matches any value.
     */
    private static boolean overlap(LockSpec first, LockSpec second) {
        if (!first.spaceName.equals(second.spaceName)) {
            return false;
        }
        for (Map.Entry<String, RangeSpec> param : first.params.entrySet()) {
            RangeSpec other = second.params.get(param.getKey());
            if (other != null && !Objects.equals(param.getValue().value, other.value)) {
                return false;
            }
        }
        return true;
    }

    private static final class HeldLock {
        private final String runtimeId;
        private final UUID handleId;
        private final LockMode mode;
        private final LockSpec spec;

        private HeldLock(String runtimeId, UUID handleId, LockMode mode, LockSpec spec) {
            this.runtimeId = runtimeId;
            this.handleId = handleId;
            this.mode = mode;
            this.spec = spec;
        }
    }
}
