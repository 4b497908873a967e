/*
 * Builds the runtime over a manager that records each call, then checks what reaches the manager:
 * how many specs one acquire sends, how many handle ids one release covers, and that a closed
 * handle or closed request never releases twice. Tests that take locks under another owner
 * afterwards prove that the earlier locks really were freed. Request tests build the service
 * straight from its factory, with the request and this runtime passed as suppliers.
 */
package com.e1c.g5rt.appengine.core.lock.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.e1c.g5rt.appengine.core.lock.espi.InMemoryLockManager;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.espi.LockSpec;
import com.e1c.g5rt.appengine.core.lock.espi.RangeSpec;
import com.e1c.g5rt.appengine.core.lock.runtime.component.LockModule;
import com.e1c.g5rt.appengine.core.lock.runtime.component.LockModule_ProvideLockRuntimeFactory;
import com.e1c.g5rt.appengine.core.lock.runtime.internal.LockServiceImpl_Factory;
import com.e1c.g5rt.appengine.core.runtime.api.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * Takes locks through the runtime and service as the server wires them, over the in-memory lock
 * manager.
 */
public class LockRuntimeTest {

    /**
     * Short, so the conflict test does not run long, but it is still long enough to check that the
     * elapsed time is at least this value.
     */
    private static final long TIMEOUT = 200;

    private final CountingLockManager manager = new CountingLockManager();
    /**
     * Built through the module's provider the same way a component would build it, so the runtime
     * uses the counting manager and this test's timeout.
     */
    private final LockRuntime runtime = LockModule_ProvideLockRuntimeFactory.create(new LockModule(manager, TIMEOUT)).get();

    @Test
    public void conflictingLockFailsAfterTimeoutUntilHolderCloses() {
        LockHandle held = runtime.acquire("a", "Orders", "id", 5, LockMode.EXCLUSIVE);
        long start = System.nanoTime();
        assertThrows(IllegalStateException.class,
                () -> runtime.acquireRequest("b", request("Orders", "id", 5), LockMode.SHARED));
        assertTrue((System.nanoTime() - start) / 1_000_000 >= TIMEOUT);
        // The specs use the same "id" parameter but the value 6, so they do not overlap a's lock
        // and a new handle is returned.
        assertNotSame(held, runtime.acquireSpecs("b", specs("Orders", 6), LockMode.EXCLUSIVE));
        held.close();
        runtime.acquire("b", "Orders", "id", 5, LockMode.EXCLUSIVE);
    }

    @Test
    public void emptyLockSpaceIsRefusedBeforeLocking() {
        // The empty space name is refused with IllegalArgumentException before the manager is
        // called, so nothing is recorded.
        assertThrows(IllegalArgumentException.class, () -> runtime.acquire("a", "", "id", 5, LockMode.EXCLUSIVE));
        assertEquals(0, manager.acquired.size());
    }

    @Test
    public void handleReleasesAllItsLocksInOneCallOnce() {
        LockHandle handle = runtime.acquire("a", "Orders", "id", 1, LockMode.EXCLUSIVE);
        handle.addLock("Orders", "id", 2, LockMode.SHARED);
        handle.addRequest(request("Customers", "id", 1), LockMode.EXCLUSIVE);
        handle.addSpecs(specs("Goods", 1), LockMode.EXCLUSIVE);
        handle.close();
        // Every lock added to the handle was taken under one handle id, so the close makes a
        // single release call with exactly one id.
        assertEquals(Collections.singletonList(1), manager.released);
        // b can lock all four items exclusively, which proves that the close freed every one of
        // them.
        runtime.acquireRequest("b", new LockRequest.LockRequestBuilder().add("Orders", "id", 1).add("Orders", "id", 2)
                .add("Customers", "id", 1).add("Goods", "id", 1).build(), LockMode.EXCLUSIVE);

        assertThrows(IllegalStateException.class, () -> handle.addLock("Orders", "id", 3, LockMode.SHARED));
        assertThrows(IllegalStateException.class, () -> handle.addRequest(request("Orders", "id", 3), LockMode.SHARED));
        assertThrows(IllegalStateException.class, () -> handle.addSpecs(specs("Goods", 3), LockMode.SHARED));
        // A second close makes no further manager call, so the count stays at one.
        handle.close();
        assertEquals(1, manager.released.size());
    }

    @Test
    public void requestItemsKeepOrderAndAreLockedInOneCall() {
        LockRequest request = new LockRequest.LockRequestBuilder()
                .add("Orders", "id", 5).add("Customers", "name", null).add("Orders", "id", 5).build();
        assertEquals("Customers", request.getItems().get(1).getSpaceName());
        assertEquals(3, request.getItems().size());
        runtime.acquireRequest("a", request, LockMode.SHARED);
        // All three items reach the manager in one acquire call under owner "a".
        assertEquals(Collections.singletonList("a SHARED 3"), manager.acquired);
    }

    @Test
    public void builderRefusesEmptySpaceOrKey() {
        LockRequest.LockRequestBuilder builder = new LockRequest.LockRequestBuilder();
        assertThrows(IllegalArgumentException.class, () -> builder.add("", "id", 1));
        assertThrows(IllegalArgumentException.class, () -> builder.add("Orders", "", 1));
        assertEquals(0, builder.build().getItems().size());
    }

    @Test
    public void requestCloseReleasesHandlesLeftOpenInOneCall() {
        Request request = new Request("request-1");
        LockService service = LockServiceImpl_Factory.create(() -> request, () -> runtime).get();
        service.acquire("Orders", "id", 1, LockMode.EXCLUSIVE).close();
        LockHandle leftOpen = service.acquireRequest(request("Orders", "id", 2), LockMode.EXCLUSIVE);
        service.acquireSpecs(specs("Goods", 1), LockMode.SHARED);
        // The service locks under the request's id, "request-1".
        assertEquals("request-1 EXCLUSIVE 1", manager.acquired.get(0));

        request.close();
        // The first entry is the explicit close above. The second is the request's close, which
        // released both handles left open in one call.
        assertEquals(List.of(1, 2), manager.released);
        runtime.acquireRequest("b", new LockRequest.LockRequestBuilder().add("Orders", "id", 2).add("Goods", "id", 1)
                .build(), LockMode.EXCLUSIVE);
        leftOpen.close();
        // Closing a handle that the request close already released makes no further manager call.
        assertEquals(2, manager.released.size());
        assertThrows(IllegalStateException.class, () -> leftOpen.addLock("Orders", "id", 3, LockMode.SHARED));
    }

    @Test
    public void requestCloseWithNothingOpenReleasesNothing() {
        Request request = new Request("request-1");
        LockService service = LockServiceImpl_Factory.create(() -> request, () -> runtime).get();
        service.acquire("Orders", "id", 1, LockMode.EXCLUSIVE).close();
        request.close();
        // Only the explicit close was recorded; with no handle open, the request close makes no
        // manager call.
        assertEquals(1, manager.released.size());
    }

    private static LockRequest request(String spaceName, String key, Object value) {
        return new LockRequest.LockRequestBuilder().add(spaceName, key, value).build();
    }

    /**
     * One spec on the "id" parameter with an equality range, so it overlaps any lock in the same
     * space whose id value is equal.
     */
    private static List<LockSpec> specs(String spaceName, Object id) {
        return Collections.singletonList(new LockSpec(spaceName, Collections.singletonMap("id", RangeSpec.newEqualInstance(id))));
    }

    /**
     * Records each manager call while the in-memory manager does the locking.
     */
    private static class CountingLockManager extends InMemoryLockManager {
        /**
         * One entry per acquire call, as the owner id, the mode and the number of specs.
         */
        private final List<String> acquired = new ArrayList<>();
        /**
         * One entry per release call: the number of handle ids it covered.
         */
        private final List<Integer> released = new ArrayList<>();

        @Override
        public synchronized void acquireLocks(String runtimeId, UUID handleId, LockMode mode, Collection<LockSpec> specs,
                long timeout) {
            acquired.add(runtimeId + " " + mode + " " + specs.size());
            super.acquireLocks(runtimeId, handleId, mode, specs, timeout);
        }

        @Override
        public synchronized void releaseLocks(Collection<UUID> handleIds) {
            released.add(handleIds.size());
            super.releaseLocks(handleIds);
        }
    }
}
