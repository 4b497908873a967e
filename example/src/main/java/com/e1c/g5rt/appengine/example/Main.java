/*
 * Runs a lock walkthrough against one in-memory lock manager that the runtime and every request's
 * service share. Locks taken under different owner ids conflict when either is exclusive, and
 * locks under the same id never do. A request subcomponent gets the Request bound into it and
 * hands out a LockService that locks under that request; closing the request releases the handles
 * it left open. The steps must run in this order, because each acquire depends on which earlier
 * handles are still open.
 */
package com.e1c.g5rt.appengine.example;

import com.e1c.g5rt.appengine.core.commons.di.ApplicationScope;
import com.e1c.g5rt.appengine.core.lock.espi.InMemoryLockManager;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRequest;
import com.e1c.g5rt.appengine.core.lock.runtime.LockRuntime;
import com.e1c.g5rt.appengine.core.lock.runtime.LockService;
import com.e1c.g5rt.appengine.core.lock.runtime.component.LockModule;
import com.e1c.g5rt.appengine.core.lock.runtime.component.LockServiceModule;
import com.e1c.g5rt.appengine.core.runtime.api.Request;
import com.e1c.g5rt.appengine.core.runtime.api.RequestScope;

import dagger.BindsInstance;
import dagger.Component;
import dagger.Subcomponent;

/**
 * Does the server's part: wires the lock runtime and a request's lock service through Dagger
 * components, then takes and releases locks, printing each step.
 */
public final class Main {

    /**
     * How long a conflicting acquire waits before it fails with IllegalStateException; b's failing
     * attempt below takes about this long.
     */
    static final long TIMEOUT_MILLIS = 300;

    private Main() {
    }

    @ApplicationScope
    @Component(modules = LockModule.class)
    interface ServerComponent {
        LockRuntime lockRuntime();

        RequestComponent.Builder requestComponent();
    }

    @RequestScope
    @Subcomponent(modules = LockServiceModule.class)
    interface RequestComponent {
        LockService lockService();

        @Subcomponent.Builder
        interface Builder {
            @BindsInstance
            Builder request(Request request);

            RequestComponent build();
        }
    }

    /**
     * Each call makes a new InMemoryLockManager, so two server components never see each other's
     * locks; MainTest builds its component through this method too.
     */
    static ServerComponent newServerComponent() {
        return DaggerMain_ServerComponent.builder()
                .lockModule(new LockModule(new InMemoryLockManager(), TIMEOUT_MILLIS))
                .build();
    }

    public static void main(String[] args) {
        ServerComponent server = newServerComponent();
        LockRuntime runtime = server.lockRuntime();

        LockHandle handleA = runtime.acquire("a", "Orders", "id", 5, LockMode.EXCLUSIVE);
        System.out.println("a locks Orders id=5: " + handleA);
        try {
            // b is a different owner than a, so the manager waits the full TIMEOUT_MILLIS for a to
            // release, then throws.
            runtime.acquire("b", "Orders", "id", 5, LockMode.EXCLUSIVE);
            System.out.println("b locks Orders id=5 while a holds it");
        } catch (RuntimeException e) {
            System.out.println("b fails on Orders id=5 after " + TIMEOUT_MILLIS + " ms: " + e);
        }
        // The value 6 differs from 5, so the two locks do not overlap and this is granted at once.
        System.out.println("b locks Orders id=6: " + runtime.acquire("b", "Orders", "id", 6, LockMode.EXCLUSIVE));
        handleA.close();
        System.out.println("a closes its handle");
        System.out.println("b locks Orders id=5: " + runtime.acquire("b", "Orders", "id", 5, LockMode.EXCLUSIVE));

        Request request = new Request("request-1");
        LockService service = server.requestComponent().request(request).build().lockService();
        LockRequest lockRequest = new LockRequest.LockRequestBuilder()
                .add("Orders", "id", 7)
                .add("Customers", "id", 1)
                .build();
        // Both items are granted together in one manager call.
        LockHandle closedHandle = service.acquireRequest(lockRequest, LockMode.EXCLUSIVE);
        System.out.println("request-1 locks Orders id=7 and Customers id=1: " + closedHandle);
        closedHandle.close();
        System.out.println("request-1 closes that handle");
        System.out.println("request-1 locks Orders id=8 and leaves it open: "
                + service.acquire("Orders", "id", 8, LockMode.EXCLUSIVE));
        // Releases the id=8 handle that was left open, so c below does not have to wait.
        request.close();
        System.out.println("request-1 is closed");
        // The elapsed time shows that c was granted id=8 without waiting out the 300 ms timeout.
        long start = System.nanoTime();
        LockHandle handleC = runtime.acquire("c", "Orders", "id", 8, LockMode.EXCLUSIVE);
        System.out.println("c locks Orders id=8 in " + (System.nanoTime() - start) / 1_000_000 + " ms: " + handleC);
    }
}
