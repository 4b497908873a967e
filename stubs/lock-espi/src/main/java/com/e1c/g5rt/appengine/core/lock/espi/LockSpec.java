// Stand-in for the server's lock engine SPI module.
package com.e1c.g5rt.appengine.core.lock.espi;

import java.util.Map;

/**
 * What one lock covers in a lock space: a range for each named parameter.
 */
public final class LockSpec {

    final String spaceName;
    final Map<String, RangeSpec> params;

    public LockSpec(String spaceName, Map<String, RangeSpec> params) {
        this.spaceName = spaceName;
        this.params = params;
    }
}
