package com.nokia.maps.kml;

import com.nokia.maps.core.ClassCheck;
import com.nokia.maps.core.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import kml.AsyncKmlParser;

import org.xml.sax.SAXException;

/**
 * This class is responsible for creating Document based on KML.
 * The KML can be fetched from a URL or read from a stream.
 * This class handles the parsing. Can be wrapper for SAXParsing.
 * 
 * @private
 *
 */
public abstract class KMLManager {

    /**
     * Creates a document for the use of the KMLFactory class. 
     * 
     * @param input Stream representing valid KML data. 
     * @return Document to be used by KMLFactory.
     * @throws SAXException If parsing fails.
     * @throws ParserConfigurationException If parsing is not configured properly.
     * @throws IOException If reading the stream fails.
     */
    public abstract Document parse(InputStream input) throws SAXException,
            ParserConfigurationException, IOException;
    
    /**
     * Creates a document for the use of the KMLFactory class. 
     * @param input Stream representing valid KML data.
     * @param listener Listener to listen for the parsing to complete. 
     */
    public abstract void parse(InputStream input, KMLParserListener listener);

    /**
     * Creates a document for the use of the KMLFactory class.
     * 
     * @param url
     *            the URL of a KML file; relative icon hrefs in it are taken from its folder
     * @return Document to be used by KMLFactory.
     * @throws SAXException
     *             If parsing fails.
     * @throws ParserConfigurationException
     *             If parsing is not configured properly.
     * @throws IOException
     *             If reading the stream fails.
     */
    public abstract Document parseKML(String url) throws SAXException,
            ParserConfigurationException, IOException;

    /**
     * Creates a document for the use of the KMLFactory class.
     * 
     * @param url
     *            the URL of a KML file; relative icon hrefs in it are taken from its folder
     * @param listener
     *            Listener to listen for the parsing to complete.
     */
    public abstract void parseKML(String url, KMLParserListener listener);

    /**
     * Gets the current KMLManager.
     * 
     * There can be only one KMLManager.
     * 
     * @return The current KMLManager.
     * @throws IllegalStateException If no SAX parser is available.
     */
    public static KMLManager getInstance(){
        Log.log(64, "getInstance");
        
        // Checked on every call, before the cached instance is returned. Without a SAX parser
        // every call throws IllegalStateException, even after an instance exists.
        if (null == ClassCheck.ClassForName("javax.xml.parsers.SAXParser"))
            throw new IllegalStateException(
                    "no SAX Parser found");

        // Created once. This getInstance takes no argument, so there is no first-caller dependency
        // as in KMLFactory.
        if (instance == null) {
            instance = new AsyncKmlParser();
         }
         return instance;
    
    }
    
   /**
    * Shared by every caller and never reset.
    */
   private static KMLManager instance;
    
}
