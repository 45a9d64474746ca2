package com.nokia.maps.search;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.ServiceError;
import com.nokia.places.request.Request;

import java.io.IOException;

/**
 * Finds the locations nearest to a coordinate. While an asynchronous request runs, any new call
 * throws IllegalStateException.
 */
public interface ReverseGeocodeRequest extends Request {

    Location[] reverseGeocode(GeoCoordinate coordinate) throws IOException, ServiceError;

    void reverseGeocode(GeoCoordinate coordinate, ReverseGeocodeRequestListener listener);

    void setMaxResults(int count);
}
