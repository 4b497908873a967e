/**
 * Stand-in for the server's runtime API module.
 */
module com.e1c.g5rt.appengine.core.runtime.api {
    exports com.e1c.g5rt.appengine.core.runtime.api;
    exports com.e1c.g5rt.appengine.core.runtime.api.spi;

    requires javax.inject;
}
