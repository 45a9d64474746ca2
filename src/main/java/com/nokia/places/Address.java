package com.nokia.places;

/**
 * An address as the places parsers build it: the common Address, so a location can hand it out
 * as one.
 */
public abstract class Address extends com.nokia.maps.common.Address {
}
