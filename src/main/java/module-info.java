/**
 * Exports the public lock types and the wiring modules, and exports the internal implementations
 * only to the server runtime module.
 */
module com.e1c.g5rt.appengine.core.lock.runtime {
    exports com.e1c.g5rt.appengine.core.lock.runtime;
    exports com.e1c.g5rt.appengine.core.lock.runtime.component;
    exports com.e1c.g5rt.appengine.core.lock.runtime.internal to application.runtime.server;

    requires com.e1c.g5rt.appengine.core.lock.espi;
    requires com.e1c.g5rt.appengine.core.commons;
    requires com.e1c.g5rt.appengine.core.runtime.api;
    requires com.e1c.g5rt.utils.common;

    requires dagger;
    requires com.e1c.annotations;
    requires streamsupport;
    requires com.google.common;
    requires java.compiler;
    requires javax.inject;
    requires org.slf4j;
}
