package com.nokia.places.media.request;

import com.nokia.places.media.EditorialPage;

/**
 * Receives the result of an asynchronous editorials request, on the request's own thread.
 */
public interface EditorialPageRequestListener {

    void onRequestComplete(EditorialPageRequest request, EditorialPage result);

    void onRequestError(EditorialPageRequest request, Throwable error);
}
