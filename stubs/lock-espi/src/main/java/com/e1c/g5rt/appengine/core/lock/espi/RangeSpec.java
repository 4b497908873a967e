// Stand-in for the server's lock engine SPI module.
package com.e1c.g5rt.appengine.core.lock.espi;

/**
 * The values of one lock parameter that a lock covers; only equality ranges are made here.
 */
public final class RangeSpec {

    final Object value;

    private RangeSpec(Object value) {
        this.value = value;
    }

    /**
     * Covers exactly the given value, which may be null.
     */
    public static RangeSpec newEqualInstance(Object value) {
        return new RangeSpec(value);
    }
}
