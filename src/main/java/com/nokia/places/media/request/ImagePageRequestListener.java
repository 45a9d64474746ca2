package com.nokia.places.media.request;

import com.nokia.places.media.ImagePage;

/**
 * Receives the result of an asynchronous images request, on the request's own thread.
 */
public interface ImagePageRequestListener {

    void onRequestComplete(ImagePageRequest request, ImagePage result);

    void onRequestError(ImagePageRequest request, Throwable error);
}
