package com.nokia.maps.kml;

import com.nokia.maps.kml.component.KMLResultSet;

/**
 * The KMLFactoryListener interface receives the result of an asynchronous createKMLResultSet of
 * the KMLFactory.
 */
public interface KMLFactoryListener {

    /**
     * @param factory The KMLFactory that created the result set
     * @param resultSet The new result set
     */
    public void onCreateKMLResultSetComplete(KMLFactory factory, KMLResultSet resultSet);

    /**
     * @param factory The KMLFactory that failed
     * @param error What made the creation fail
     */
    public void onCreateKMLResultSetError(KMLFactory factory, Throwable error);
}
