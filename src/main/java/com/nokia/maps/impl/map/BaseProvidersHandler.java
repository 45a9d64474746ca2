/*
 * Keeps the current list of base map providers and resolves a numeric scheme index to one of them.
 * doSchemaUpdate rebuilds the list from a vector of scheme names, creating one NokiaMapsProvider
 * per name. getTypeFromEnum turns the index into a fixed scheme string, and toScheme searches the
 * current list for it.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.impl.map.data.MapData;
import com.nokia.maps.map.MapProvider;

import java.util.Vector;

public class BaseProvidersHandler {

    private MapProvider[] baseMapProviders;

    public BaseProvidersHandler() {
        // Starts empty, so haveProviders is false and every lookup in toScheme throws until
        // doSchemaUpdate has run.
        baseMapProviders = new MapProvider[0];
    }

    public MapProvider[] getAllProviders() {
        return baseMapProviders;
    }

    public boolean haveProviders() {
        return 0 != baseMapProviders.length;
    }

    public void doSchemaUpdate(Vector schemeNames) {
        MapProvider[] newList = new MapProvider[schemeNames.size()];
        for (int i = 0; i < newList.length; i++) {
            final String schemeName = (String)schemeNames.elementAt(i);
            newList[i] = new NokiaMapsProvider(schemeName, MapData.getTileSize());
        }
        // The field is replaced only after every provider is built, so a non-String element that
        // fails the cast leaves the old list in place.
        baseMapProviders = newList;
    }

    public MapProvider getTypeFromEnum(int baseMapScheme) {

        // Only indexes 0 to 4 are accepted; for example, 4 looks first for
        // "normal.day.transit.mobile" and then for "normal.day.transit".
        switch (baseMapScheme) {
            case 0:
                return toScheme("normal.day");

            case 1:
                return toScheme("terrain.day");

            case 2:
                return toScheme("satellite.day");

            case 3:
                return toScheme("hybrid.day");

            case 4:
                return toScheme("normal.day.transit");

            default:
                throw new IllegalArgumentException("baseMapScheme < MapSchemeTypes.NORMAL || baseMapScheme > MapSchemeTypes.TRANSIT");
        }
    }

    /**
     * The ".mobile" variant is preferred over the plain name; both searches ignore case and return
     * the first match in list order.
     */
    private MapProvider toScheme(String scheme) {
        //trying to first find the mobile scheme
        StringBuffer mobileVersion = new StringBuffer(scheme);
        mobileVersion.append(".mobile");
        for (int i = 0; i < baseMapProviders.length; i++) {
            if (mobileVersion.toString().equalsIgnoreCase(baseMapProviders[i].getName())) {
                return baseMapProviders[i];
            }
        }

        //search for the non-mobile version
        for (int i = 0; i < baseMapProviders.length; i++) {
            if (scheme.equalsIgnoreCase(baseMapProviders[i].getName())) {
                return baseMapProviders[i];
            }
        }

        throw new IllegalArgumentException("Unable to find map scheme: " + scheme);
    }

}
