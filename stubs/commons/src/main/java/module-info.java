/**
 * Stand-in for the server's commons module.
 */
module com.e1c.g5rt.appengine.core.commons {
    exports com.e1c.g5rt.appengine.core.commons.di;

    requires javax.inject;
}
