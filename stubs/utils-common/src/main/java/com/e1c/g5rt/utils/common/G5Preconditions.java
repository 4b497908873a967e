// Stand-in for the server's common utilities module.
package com.e1c.g5rt.utils.common;

/**
 * Argument checks.
 */
public final class G5Preconditions {

    private G5Preconditions() {
    }

    public static void checkIsNotNullOrEmpty(String value) {
        checkIsNotNullOrEmpty(value, "Value should not be null or empty.");
    }

    /**
     * Throws IllegalArgumentException with the message when value is null or "".
     */
    public static void checkIsNotNullOrEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
