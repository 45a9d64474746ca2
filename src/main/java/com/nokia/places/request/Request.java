package com.nokia.places.request;

/**
 * A request to a places or search service.
 */
public interface Request {
}
