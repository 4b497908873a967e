// Stand-in for the server's common utilities module.
package com.e1c.g5rt.utils.common;

import java.util.UUID;

/**
 * UUID helpers.
 */
public final class UuidUtil {

    private UuidUtil() {
    }

    public static UUID createRandomUUID() {
        return UUID.randomUUID();
    }
}
