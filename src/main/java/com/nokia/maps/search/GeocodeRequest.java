package com.nokia.maps.search;

import com.nokia.maps.common.Address;
import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.ServiceError;
import com.nokia.places.request.Request;

import java.io.IOException;

/**
 * Finds the locations of an address, given as text or as an Address. A null area means
 * anywhere. While an asynchronous request runs, any new call throws IllegalStateException.
 */
public interface GeocodeRequest extends Request {

    Location[] geocode(String location, GeoArea area) throws IOException, ServiceError;

    void geocode(String location, GeoArea area, GeocodeRequestListener listener);

    Location[] geocode(Address address, GeoArea area) throws IOException, ServiceError;

    void geocode(Address address, GeoArea area, GeocodeRequestListener listener);

    void setMaxResults(int count);
}
