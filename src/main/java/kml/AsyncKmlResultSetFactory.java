package kml;

import com.nokia.maps.core.Log;
import com.nokia.maps.kml.Document;
import com.nokia.maps.kml.KMLFactory;
import com.nokia.maps.kml.KMLFactoryListener;
import com.nokia.maps.kml.component.KMLResultSet;
import com.nokia.maps.map.MapFactory;

/**
 * Extends the base KML factory
 */
public final class AsyncKmlResultSetFactory extends KMLFactory implements Runnable {

    private final MapFactory mapFactory;

    public AsyncKmlResultSetFactory(final MapFactory mapFactory) {
        // Rejected up front, since every result set built here uses this factory.
        if (mapFactory == null) {
            throw new IllegalArgumentException("Map Factory cannot be null");
        }

        this.mapFactory = mapFactory;
    }

    // Synchronous methods ----------
    public final synchronized KMLResultSet createKMLResultSet(final Document document) {
        return createKMLResultSet(document, 1.0 /* no scale */);
    }

    public final synchronized KMLResultSet createKMLResultSet(final Document document, final double scaleFactor) {
        Log.log(64, "createKMLResultSet");
        return new KmlResultSetImpl(document, mapFactory, scaleFactor);
    }
    // ASynchronous methods ----------
    private Document document;
    private KMLFactoryListener listener;
    private double scale;

    public final synchronized void createKMLResultSet(final Document document, final KMLFactoryListener listener) {
        createKMLResultSet(document, 1.0, listener);
    }

    /**
     * Arguments are kept in fields for run(), which reads them on a new thread.
     */
    public final synchronized void createKMLResultSet(Document document, double scaleFactor, final KMLFactoryListener listener) {
        this.listener = listener;
        this.scale = scaleFactor;
        this.document = document;

        new Thread(this).start();
    }

    /**
     * Completion and errors go to the listener on the worker thread, not the caller's.
     */
    public final void run() {
        try {
            Log.log(64, "createKMLResultSet");
            this.listener.onCreateKMLResultSetComplete(this, new KmlResultSetImpl(this.document, this.mapFactory, this.scale));
        } catch (Throwable th) {
            Log.log(68, "Create Result Set Failed: ", th.toString());
            listener.onCreateKMLResultSetError(this, th);
        }
    }
}
