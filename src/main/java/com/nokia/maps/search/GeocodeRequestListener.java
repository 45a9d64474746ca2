package com.nokia.maps.search;

import com.nokia.maps.common.Location;

/**
 * Receives the result of an asynchronous geocoding request, on the request's own thread.
 */
public interface GeocodeRequestListener {

    void onRequestComplete(GeocodeRequest request, Location[] result);

    void onRequestError(GeocodeRequest request, Throwable error);
}
