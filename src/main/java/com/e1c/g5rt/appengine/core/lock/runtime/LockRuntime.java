/*
 * Opens a new lock handle for a given runtime id and takes its first locks in one of three forms:
 * a single key, a built request, or raw specs.
 */
package com.e1c.g5rt.appengine.core.lock.runtime;

import com.e1c.g5rt.appengine.core.commons.di.ApplicationScope;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;

import java.util.Collection;

@ApplicationScope
public interface LockRuntime {

    LockHandle acquire(String runtimeId, String spaceName, String key, Object value, LockMode lockMode);

    LockHandle acquireRequest(String runtimeId, LockRequest request, LockMode lockMode);

    LockHandle acquireSpecs(String runtimeId, Collection<LockSpec> specs, LockMode lockMode);

}
