package com.nokia.places;

/**
 * A location as the places parsers build it: the common Location, so it can be handed out as one.
 */
public interface Location extends com.nokia.maps.common.Location {
}
