package com.nokia.places.request;

/**
 * A request for search texts suggested near a position.
 */
public interface SuggestionRequest extends Request {
}
