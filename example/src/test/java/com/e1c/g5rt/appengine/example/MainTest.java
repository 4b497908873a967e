/*
 * Checks how Main's components are scoped, and that a request's service and the runtime share one
 * lock manager, so a lock the request leaves open blocks the runtime until the request is closed.
 */
package com.e1c.g5rt.appengine.example;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;
import com.e1c.g5rt.appengine.core.lock.runtime.LockService;
import com.e1c.g5rt.appengine.core.runtime.api.Request;

import org.junit.Test;

/**
 * The components built from LockModule and LockServiceModule hand out a working runtime and
 * service.
 */
public class MainTest {

    @Test
    public void componentsHandOutOneRuntimeAndOneServicePerRequest() {
        Main.ServerComponent server = Main.newServerComponent();
        LockRuntime runtime = server.lockRuntime();
        assertSame(runtime, server.lockRuntime());
        Request request = new Request("request-1");
        Main.RequestComponent requestComponent = server.requestComponent().request(request).build();
        LockService service = requestComponent.lockService();
        assertSame(service, requestComponent.lockService());
        // A component built for another request gives a different service, because request scope
        // keeps one service per built component.
        assertNotSame(service, server.requestComponent().request(new Request("request-2")).build().lockService());

        service.acquire("Orders", "id", 5, LockMode.EXCLUSIVE);
        // The service locks under the request's id, which is not "a", so this SHARED lock
        // conflicts with the EXCLUSIVE one and fails once the timeout has passed.
        assertThrows(IllegalStateException.class, () -> runtime.acquire("a", "Orders", "id", 5, LockMode.SHARED));
        request.close();
        // Closing the request released its open handle, so the same call now succeeds.
        runtime.acquire("a", "Orders", "id", 5, LockMode.SHARED);
    }
}
