/*
 * Turns a parsed KML Document into a KmlResultSetImpl bound to the given MapFactory, either on the
 * caller's thread or on a new worker thread that reports through a KMLFactoryListener. The
 * asynchronous path hands its arguments over in three fields. A non-null listener field means a
 * call's arguments are stored but not yet read. run copies them and clears that field under the
 * lock, and notifyAll wakes a caller waiting to store the next set.
 */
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

    /**
     * Rejects a null factory at once, since every result set built here is given it.
     */
    public AsyncKmlResultSetFactory(final MapFactory mapFactory) {
        if (mapFactory == null) {
            throw new IllegalArgumentException("Map Factory cannot be null");
        }

        this.mapFactory = mapFactory;
    }

    // Synchronous methods ----------
    public final synchronized KMLResultSet createKMLResultSet(final Document document) {
        // A factor of 1.0 builds the result set unscaled.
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
     * Arguments are kept in fields for run(), which reads them on a new thread. A call made before
     * the last call's worker has taken them waits for it, so it does not replace them.
     */
    public final synchronized void createKMLResultSet(Document document, double scaleFactor, final KMLFactoryListener listener) {
        while (this.listener != null) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        this.listener = listener;
        this.scale = scaleFactor;
        this.document = document;

        new Thread(this).start();
    }

    public final void run() {
        final KMLFactoryListener listener;
        final Document document;
        final double scale;
        synchronized (this) {
            listener = this.listener;
            document = this.document;
            scale = this.scale;
            // Clearing the listener marks the arguments as taken. The build after the lock runs
            // outside it, so a new call can store its arguments while this one works.
            this.listener = null;
            notifyAll();
        }
        try {
            Log.log(64, "createKMLResultSet");
            listener.onCreateKMLResultSetComplete(this, new KmlResultSetImpl(document, this.mapFactory, scale));
        } catch (Throwable th) {
            // A Throwable from the constructor or from onCreateKMLResultSetComplete itself is
            // reported through onCreateKMLResultSetError on the same listener.
            Log.log(68, "Create Result Set Failed: ", th.toString());
            listener.onCreateKMLResultSetError(this, th);
        }
    }
}
