package com.nokia.maps.search;

import com.nokia.maps.common.Place;

/**
 * Receives the result of an asynchronous place search, on the request's own thread.
 */
public interface PlaceSearchRequestListener {

    void onRequestComplete(PlaceSearchRequest request, Place[] result);

    void onRequestError(PlaceSearchRequest request, Throwable error);
}
