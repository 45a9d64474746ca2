package com.nokia.maps.search;

import com.nokia.maps.common.Location;

/**
 * Receives the result of an asynchronous reverse geocoding request, on the request's own thread.
 */
public interface ReverseGeocodeRequestListener {

    void onRequestComplete(ReverseGeocodeRequest request, Location[] result);

    void onRequestError(ReverseGeocodeRequest request, Throwable error);
}
