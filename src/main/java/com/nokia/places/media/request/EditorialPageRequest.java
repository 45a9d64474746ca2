package com.nokia.places.media.request;

import com.nokia.places.request.Request;

/**
 * A request for a page of a place's editorials.
 */
public interface EditorialPageRequest extends Request {
}
