package com.nokia.maps.core;

import com.nokia.maps.common.ServiceError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A source of response data: connect to a URL, read the body, close.
 */
public interface DataSource {

    void connect(String dataResource) throws IOException, ServiceError;

    /** Each entry of the table is sent as a request header. */
    void connect(String dataResource, Hashtable propertiesTable) throws IOException, ServiceError;

    InputStream openStream() throws IOException;

    void close();
}
