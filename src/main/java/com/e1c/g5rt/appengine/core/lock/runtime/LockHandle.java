/*
 * Defines a closeable handle that groups lock acquisitions under one owner: each add method takes
 * more locks in the given mode, and close releases them.
 */
package com.e1c.g5rt.appengine.core.lock.runtime;

import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;

import java.io.Closeable;
import java.util.Collection;

public interface LockHandle extends Closeable {

    void addLock(String spaceName, String key, Object value, LockMode lockMode);

    void addRequest(LockRequest request, LockMode lockMode);

    void addSpecs(Collection<LockSpec> specs, LockMode lockMode);

    @Override
    void close();
}
