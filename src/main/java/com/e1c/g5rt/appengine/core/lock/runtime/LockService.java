/*
 * Offers the same three ways to open a lock handle as the runtime, but for one request, with the
 * owner id taken from the current request instead of the caller.
 */
package com.e1c.g5rt.appengine.core.lock.runtime;

import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;
import com.e1c.g5rt.appengine.core.runtime.api.RequestScope;

import java.util.Collection;

@RequestScope
public interface LockService {

    LockHandle acquire(String spaceName, String key, Object value, LockMode lockMode);

    LockHandle acquireRequest(LockRequest request, LockMode lockMode);

    LockHandle acquireSpecs(Collection<LockSpec> specs, LockMode lockMode);

}
