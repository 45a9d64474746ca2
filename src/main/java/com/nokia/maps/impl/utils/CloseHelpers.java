/*
 * Three overloads share one pattern: a null argument is skipped, otherwise close is called inside
 * a try that swallows any Throwable; HttpConnectionHelpers.httpConnectionCloser reaches the
 * Connection overload.
 */
package com.nokia.maps.impl.utils;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

/**
 * Closes streams and connections, accepting null and ignoring errors.
 */
public class CloseHelpers {

    public static void closeIgnoreErrors(InputStream is) {
        // Throwable is caught rather than IOException alone, so runtime exceptions and errors from
        // close are dropped too.
        try {
            if (is != null) {
                is.close();
            }
        } catch (Throwable t) {
        }
    }

    public static void closeIgnoreErrors(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Throwable t) {
        }
    }

    public static void closeIgnoreErrors(Connection con) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (Throwable t) {
        }
    }
}
