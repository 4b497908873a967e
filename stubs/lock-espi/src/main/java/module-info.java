/**
 * Stand-in for the server's lock engine SPI module, with an in-memory lock manager in place of
 * the engine's.
 */
module com.e1c.g5rt.appengine.core.lock.espi {
    exports com.e1c.g5rt.appengine.core.lock.espi;
}
