package com.nokia.maps.core;

import com.nokia.maps.impl.midp.MIDPDataSource;

/**
 * Creates the data source of the platform.
 */
public class DataSourceFactory {

    public static DataSource createSource() {
        return new MIDPDataSource();
    }
}
