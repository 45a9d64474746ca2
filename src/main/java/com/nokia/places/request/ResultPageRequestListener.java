package com.nokia.places.request;

import com.nokia.places.ResultPage;

/**
 * Receives the result of an asynchronous discover request, on the request's own thread.
 */
public interface ResultPageRequestListener {

    void onRequestComplete(ResultPageRequest request, ResultPage result);

    void onRequestError(ResultPageRequest request, Throwable error);
}
