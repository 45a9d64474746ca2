package com.nokia.places.request;

/**
 * Receives the result of an asynchronous suggestion request, on the request's own thread.
 */
public interface SuggestionRequestListener {

    void onRequestComplete(SuggestionRequest request, String[] result);

    void onRequestError(SuggestionRequest request, Throwable error);
}
