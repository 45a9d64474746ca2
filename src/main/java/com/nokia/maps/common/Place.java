package com.nokia.maps.common;

/**
 * A place found by a search: a named point of interest with its locations, categories and
 * contact.
 */
public interface Place {

    String getName();

    Location[] getLocations();

    /**
     * @return the category ids, such as "eat-drink"
     */
    String[] getCategories();

    Contact getContact();
}
