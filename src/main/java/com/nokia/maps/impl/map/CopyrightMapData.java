package com.nokia.maps.impl.map;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parsed map metadata. Each parse of the schemes replaces the names of the one before.
 */
public class CopyrightMapData {

    private final Hashtable schemeCopyrights = new Hashtable();
    private int maxZoom; // the max zoom level available for all map tile servers
    private int minZoom; // the min zoom level available for all map tile servers
    private final Vector listOfSchemes = new Vector(); // will contain all the available scheme's names
    private int mapMajorVersion;
    private int mapMinorVersion;
    private int mapFeatureNumber;
    private int mapBuildNumber;

    /**
     * An entry's id is recorded only when it is the token read at the top of that entry. The inner
     * loop then skips the rest of the entry up to token 60, and one more token is consumed before
     * the next entry.
     */
    private void parseSchemes(PullParser parser) throws IOException {
        while (parser.next() != 62) {
            ;
        }

        parser.next();
        // The Vector is cleared in place, so one obtained earlier from getAllSchemeNames shows the
        // new names.
        listOfSchemes.removeAllElements();
        while (parser.next() != 60) {
            if ("id".equals(parser.getName())) {
                final String id = parser.getValue();
                listOfSchemes.addElement(id);
            }
            while (parser.next() != 60) {
                ;
            }
            parser.next();
        }
    }

    public void parseCopyrights(PullParser parser) throws IOException, ServiceError {
        parser.assertNext(62);
        while (60 != parser.next()) {
            String schemeName = parser.getName();
            Vector scheme = parseSingleCopyright(parser);
            schemeCopyrights.put(schemeName, scheme);
        }
    }

    private static Vector parseSingleCopyright(PullParser parser) throws IOException, ServiceError {
        CopyrightData copyrightData;
        Vector copyrights = new Vector();

        while (60 != parser.next()) {
            parser.assertCurrent(62);
            copyrightData = new CopyrightData();
            copyrightData.parse(parser);

            copyrights.addElement(copyrightData);
        }

        return copyrights;
    }

    /**
     * The first token must be 62. The loop then skips to the next 62 and handles each child
     * element by name until token 60.
     */
    public void parseInfo(PullParser parser) throws ServiceError, IOException {
        parser.assertNext(62);
        while (62 != parser.next()) { } // skip to the next start tag
        while (60 != parser.next()) {  // scan for object list
            parser.assertCurrent(62);

            String nodeName = parser.getName();
            if ("zoomLevels".equals(nodeName)) { // parse min and max zoom levels
                parseZoomLevels(parser);
            } else if ("schemes".equals(nodeName)) { // parse the schemes
                parseSchemes(parser);
            } else if ("maps".equals(nodeName)) { // parse the maps information
                parseMaps(parser);
            } else {
                parser.skipCurrentElem(); //keep looking
            }
        }
    }

    /**
     * id is updated by each entry until a newest flag of "true" has been read, and after that it
     * stays fixed. The flag holds the last "newest" value seen, so a later entry marked "false"
     * clears it and no version is set. Example: {id "A", newest "false"} then {id "B", newest
     * "true"} leaves id "B" and sets the version from it, provided id comes before newest within
     * each entry.
     */
    private void parseMaps(PullParser parser) throws IOException {
        String id = null;
        boolean newest = false;
        while (parser.next() != 60) {
            while (parser.next() != 60) {
                String name = parser.getName();

                if ("id".equals(name) && (null == id || !newest)) {
                    id = parser.getValue();
                }
                if ("newest".equals(name)) {
                    newest = "true".equals(parser.getValue());
                }
            }
            parser.next();
        }
        if (newest && null != id) {
            setMapVersion(id);
        }
    }

    private void parseZoomLevels(PullParser parser) throws IOException {
        while (parser.next() != 60) {
            String name = parser.getName();

            if ("min".equals(name)) {
                setMinZoom(parser.getIntValue());
            } else if ("max".equals(name)) {
                setMaxZoom(parser.getIntValue());
            }
        }
    }

    private void setMapVersion(String version) {
        int separatorIndex = version.indexOf('.');
        int separatorIndex2 = version.indexOf('.', separatorIndex + 1);
        int separatorIndex3 = version.indexOf('.', separatorIndex2 + 1);

        setMapMajorVersion(Integer.parseInt(version.substring(0, separatorIndex)));
        setMapMinorVersion(Integer.parseInt(version.substring(separatorIndex + 1, separatorIndex2)));
        setMapFeatureNumber(Integer.parseInt(version.substring(separatorIndex2 + 1, separatorIndex3)));
        setMapBuildNumber(Integer.parseInt(version.substring(separatorIndex3 + 1)));
    }

    /**
     * Returns the list of the first key that is a prefix of scheme, in Hashtable enumeration
     * order; because that order is unspecified, keys "norm" and "normal" could either match
     * "normal". Returns null when no key matches.
     */
    public Vector getCopyrightsScheme(String scheme) {
        Enumeration enumOfSchemes = schemeCopyrights.keys();

        while (enumOfSchemes.hasMoreElements()) {
            String tempScheme = (String) enumOfSchemes.nextElement();
            if (scheme.indexOf(tempScheme) == 0) {
                return (Vector) schemeCopyrights.get(tempScheme);
            }
        }

        return null;
    }

    public Vector getAllSchemeNames() {
        return listOfSchemes;
    }

    public int getMapMajorVersion() {
        return mapMajorVersion;
    }

    public void setMapMajorVersion(int mapMajorVersion) {
        this.mapMajorVersion = mapMajorVersion;
    }

    public int getMapMinorVersion() {
        return mapMinorVersion;
    }

    public void setMapMinorVersion(int mapMinorVersion) {
        this.mapMinorVersion = mapMinorVersion;
    }

    public int getMapBuildNumber() {
        return mapBuildNumber;
    }

    public void setMapBuildNumber(int mapBuildNumber) {
        this.mapBuildNumber = mapBuildNumber;
    }

    public int getMapFeatureNumber() {
        return mapFeatureNumber;
    }

    public void setMapFeatureNumber(int mapFeatureNumber) {
        this.mapFeatureNumber = mapFeatureNumber;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }
}
