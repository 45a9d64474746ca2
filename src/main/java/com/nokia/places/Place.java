package com.nokia.places;

/**
 * A place of the places service: a common Place with the id that its details, reviews, images and
 * editorials are asked for by.
 */
public interface Place extends com.nokia.maps.common.Place {

    String getPid();
}
