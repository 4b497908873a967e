// Stand-in for the server's runtime API module.
package com.e1c.g5rt.appengine.core.runtime.api.spi;

import com.e1c.g5rt.appengine.core.runtime.api.Request;

/**
 * Told when a request is closed.
 */
public interface RequestCloseListener {

    void onRequestClosed(Request request);
}
