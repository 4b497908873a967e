// Stand-in for the server's request: made with an id, it only tells its close listeners.
package com.e1c.g5rt.appengine.core.runtime.api;

import com.e1c.g5rt.appengine.core.runtime.api.spi.RequestCloseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A request with an id; close calls each close listener once.
 */
public class Request {

    private final String id;
    private final List<RequestCloseListener> closeListeners = new ArrayList<>();

    public Request(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addCloseListener(RequestCloseListener listener) {
        closeListeners.add(listener);
    }

    public void close() {
        for (RequestCloseListener listener : closeListeners) {
            listener.onRequestClosed(this);
        }
        closeListeners.clear();
    }
}
