/*
 * Opens handles through the shared runtime, using the request id as owner, and wraps each handle
 * so it is tracked while open. Closing a wrapper removes it from the open set. When the request
 * closes, the registered listener warns about any handles still open and releases them in one
 * batch. The constructor registers that listener, so each instance is tied to one request.
 */
package com.e1c.g5rt.appengine.core.lock.runtime.internal;

import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRequest;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;
import com.e1c.g5rt.appengine.core.lock.runtime.LockService;
import com.e1c.g5rt.appengine.core.runtime.api.Request;
import com.e1c.g5rt.appengine.core.runtime.api.RequestScope;
import com.e1c.g5rt.appengine.core.runtime.api.spi.RequestCloseListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScope
public class LockServiceImpl implements LockService {

    private static final Logger log = LoggerFactory.getLogger(LockServiceImpl.class);

    private final String requestId;
    private final LockRuntime lockRuntime;
    /**
     * Wrappers not yet closed; TrackedLock does not override equals, so membership is by identity.
     */
    private final Set<TrackedLock> openLocks = new HashSet<>();

    @Inject
    LockServiceImpl(Request request, LockRuntime lockRuntime) {
        this.requestId = request.getId();
        this.lockRuntime = lockRuntime;
        // This listener is the only path in this class that releases handles the caller left open.
        request.addCloseListener(new RequestClosedListener());
    }

    @Override
    public LockHandle acquire(String spaceName, String key, Object value, LockMode lockMode) {
        return track(lockRuntime.acquire(requestId, spaceName, key, value, lockMode));
    }

    @Override
    public LockHandle acquireRequest(LockRequest request, LockMode lockMode) {
        return track(lockRuntime.acquireRequest(requestId, request, lockMode));
    }

    @Override
    public LockHandle acquireSpecs(Collection<LockSpec> specs, LockMode lockMode) {
        return track(lockRuntime.acquireSpecs(requestId, specs, lockMode));
    }

    private TrackedLock track(LockHandle lockHandle){
        TrackedLock trackedLock = new TrackedLock(lockHandle);
        openLocks.add(trackedLock);
        return trackedLock;
    }

    // Releases the locks that were left open when the request is closed.
    private class RequestClosedListener implements RequestCloseListener {

        @Override
        public void onRequestClosed(Request request) {
            if (!openLocks.isEmpty()) {
                log.warn("Closed request {} has {} not closed locks", requestId, openLocks.size());
                // The delegates, not the wrappers, are passed because releaseAll accepts only
                // LockHandleImpl instances sharing one manager.
                LockHandleImpl.releaseAll(StreamSupport.stream(openLocks)
                        .map((tracked) -> tracked.delegate)
                        .collect(Collectors.toList()));
                // Cleared only after releaseAll returns; if it throws, the set keeps its entries.
                openLocks.clear();
            }
        }
    }

    private class TrackedLock implements LockHandle {

        private final LockHandle delegate;

        private TrackedLock(LockHandle delegate) {
            this.delegate = delegate;
        }

        @Override
        public void addLock(String spaceName, String key, Object value, LockMode lockMode) {
            delegate.addLock(spaceName, key, value, lockMode);
        }

        @Override
        public void addRequest(LockRequest request, LockMode mode) {
            delegate.addRequest(request, mode);
        }

        @Override
        public void addSpecs(Collection<LockSpec> specs, LockMode mode) {
            delegate.addSpecs(specs, mode);
        }

        @Override
        public void close() {
            // Removing first makes a second close harmless: the remove is a no-op and a
            // LockHandleImpl delegate ignores a repeated close.
            openLocks.remove(this);
            delegate.close();
        }
    }
}
