// Stand-in for the server's lock engine SPI module.
package com.e1c.g5rt.appengine.core.lock.espi;

import java.util.Collection;
import java.util.UUID;

/**
 * Takes locks for a runtime under a handle id and releases them by handle id.
 */
public interface ILockManager {

    /**
     * Grants all specs together or none, waiting up to timeout milliseconds for conflicting locks
     * to be released.
     */
    void acquireLocks(String runtimeId, UUID handleId, LockMode mode, Collection<LockSpec> specs, long timeout);

    void releaseLocks(Collection<UUID> handleIds);
}
