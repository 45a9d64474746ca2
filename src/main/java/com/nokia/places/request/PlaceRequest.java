package com.nokia.places.request;

/**
 * A request for the details of one place.
 */
public interface PlaceRequest extends Request {
}
