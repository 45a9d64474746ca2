package com.nokia.maps.search;

import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.Place;
import com.nokia.maps.common.ServiceError;
import com.nokia.places.request.Request;

import java.io.IOException;

/**
 * Finds the places in an area (a GeoBoundingBox or a GeoBoundingCircle) by text, by category ids
 * or by both. While an asynchronous request runs, any new call throws IllegalStateException.
 */
public interface PlaceSearchRequest extends Request {

    Place[] search(String searchText, GeoArea area) throws IOException, ServiceError;

    void search(String searchText, GeoArea area, PlaceSearchRequestListener listener);

    Place[] search(String searchText, String[] categories, GeoArea area)
            throws IOException, ServiceError;

    void search(String searchText, String[] categories, GeoArea area,
            PlaceSearchRequestListener listener);

    Place[] search(String[] categories, GeoArea area) throws IOException, ServiceError;

    void search(String[] categories, GeoArea area, PlaceSearchRequestListener listener);

    void setMaxResults(int count);
}
