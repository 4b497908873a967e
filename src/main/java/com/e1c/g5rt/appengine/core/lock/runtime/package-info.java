/**
 * Every parameter in this package is non-null by default.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.appengine.core.lock.runtime;

import com.e1c.annotations.ParametersAreNonnullByDefault;
