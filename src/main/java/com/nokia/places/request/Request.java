package com.nokia.places.request;

/**
 * A request to a places or search service.
 */
public interface Request {

    /**
     * Stops the request in flight, if any; its listener is not called.
     */
    void cancelRequest();
}
