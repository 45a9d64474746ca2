package com.nokia.places.request;

/**
 * A discover request (search, explore, here, around), whose answer is a ResultPage.
 */
public interface ResultPageRequest extends Request {
}
