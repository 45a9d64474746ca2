package com.nokia.maps.kml;

import com.nokia.maps.core.Log;
import com.nokia.maps.kml.component.KMLResultSet;
import com.nokia.maps.map.MapFactory;

import kml.AsyncKmlResultSetFactory;

/**
 * This class is responsible to transform Document classes to
 * KMLResultSet classes.
 * 
 * After a Document is created by the KMLManager this class is responsible for
 * transforming the Document element to a KMLResultSet. 
 * 
 * @private
 *
 */
public abstract class KMLFactory {

    /**
     * Extracts the data from the Document and creates KMLResultSet from it.
     * 
     * @param document The document from which the KMLResultSet will be created.
     * @return KMLResultSet of data from the Document.
     */
    abstract public KMLResultSet createKMLResultSet(Document document);
    
    /**
     * Extracts the data from the Document and creates KMLResultSet from it.
     * 
     * @param document The document from which the KMLResultSet will be created.
     * @param maxZoomlevel The max zoomlevel to which the markers can be shown in map. 
     * @return KMLResultSet of data from the Document.
     */
    abstract public KMLResultSet createKMLResultSet(Document document,
            double maxZoomlevel);
    
    /**
     * Extracts the data from the Document and creates KMLResultSet from it
     * asynchronously.
     * 
     * @param document The document from which the KMLResultSet will be created.
     * @param listener The KMLFactoryListener that is notified when the creation
     *            is complete.
     */
    abstract public void createKMLResultSet(Document document,
            KMLFactoryListener listener);
    
    /**
     * Extracts the data from the Document and creates KMLResultSet from it
     * asynchronously.
     * 
     * @param document The document from which the KMLResultSet will be created.
     * @param maxZoomlevel The max zoomlevel to which the markers can be shown in map.
     * @param listener The KMLFactoryListener that is notified when the creation
     *            is complete.
     */
    abstract public void createKMLResultSet(Document document,
            double maxZoomlevel, KMLFactoryListener listener);
    
    /**
     * Gets the current KMLFactory.
     * 
     * There can be only one KMLFactory. The MapFactory is only used when
     * the instance is first created.
     * 
     * @param mapfactory The MapFactory which the KMLFactory is based on.
     * @return The current KMLFactory.
     */
    public static KMLFactory getInstance(MapFactory mapfactory)
    {
        Log.log(64, "getInstance");
        // The MapFactory from the first call fixes the instance. Later calls ignore their
        // argument, even when it is a different factory.
        if (instance == null) {
           // This single object has to serve all four overloads, both the blocking ones and the
           // listener-based ones.
           instance = new AsyncKmlResultSetFactory(mapfactory);
        }
        
        return instance;
    }
    
    /**
     * Shared by every caller and never reset, so the first factory stays in use for as long as the
     * class is loaded.
     */
    private static KMLFactory instance;
}
