package com.nokia.places.media.request;

import com.nokia.places.request.Request;

/**
 * A request for a page of a place's reviews.
 */
public interface ReviewPageRequest extends Request {
}
