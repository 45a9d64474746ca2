package com.nokia.places.media.request;

import com.nokia.places.media.ReviewPage;

/**
 * Receives the result of an asynchronous reviews request, on the request's own thread.
 */
public interface ReviewPageRequestListener {

    void onRequestComplete(ReviewPageRequest request, ReviewPage result);

    void onRequestError(ReviewPageRequest request, Throwable error);
}
