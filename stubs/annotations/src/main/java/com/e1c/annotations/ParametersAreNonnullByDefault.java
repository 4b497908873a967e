// Stand-in for the server's annotations module.
package com.e1c.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the parameters of the annotated type or package as non-null unless annotated otherwise.
 */
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface ParametersAreNonnullByDefault {
}
