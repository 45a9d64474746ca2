package com.nokia.places.request;

import com.nokia.places.Place;

/**
 * Receives the result of an asynchronous place request, on the request's own thread.
 */
public interface PlaceRequestListener {

    void onRequestComplete(PlaceRequest request, Place result);

    void onRequestError(PlaceRequest request, Throwable error);
}
