// Stand-in for the server's lock engine SPI module.
package com.e1c.g5rt.appengine.core.lock.espi;

/**
 * SHARED locks never conflict with each other; EXCLUSIVE conflicts with any other lock.
 */
public enum LockMode {
    SHARED,
    EXCLUSIVE
}
