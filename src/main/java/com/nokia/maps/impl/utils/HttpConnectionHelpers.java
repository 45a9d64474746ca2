package com.nokia.maps.impl.utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens and closes HTTP connections.
 */
public class HttpConnectionHelpers {

    /**
     * @param url the URL
     * @param method the request method, or null for GET
     */
    public static HttpConnection createConnection(String url, String method) throws IOException {
        HttpConnection con = (HttpConnection) Connector.open(url);
        if (method != null) {
            con.setRequestMethod(method);
        }
        return con;
    }

    /** As above; each entry of props is set as a request property. */
    public static HttpConnection createConnection(String url, String method, Hashtable props)
            throws IOException {
        HttpConnection con = createConnection(url, method);
        for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            con.setRequestProperty(key, (String) props.get(key));
        }
        return con;
    }

    public static void httpConnectionCloser(HttpConnection con) {
        CloseHelpers.closeIgnoreErrors(con);
    }
}
