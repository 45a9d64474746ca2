/*
 * A style map with a fixed id that maps keys to style URLs; a repeated key replaces the earlier
 * URL and an unknown key gives null.
 */
package kml;

import com.nokia.maps.kml.StyleMap;

import java.util.Hashtable;

/**
 * Basic implementation of StyleMap interface.
 */
public final class StyleMapData implements StyleMap {

    private final String id;
    private final Hashtable styleUrls = new Hashtable();

    public StyleMapData(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public final String getStyleUrl(String key) {
        return (String) styleUrls.get(key);
    }

    /**
     * Hashtable refuses nulls, so a null key or styleUrl throws NullPointerException.
     */
    public final void setStyleUrl(String key, String styleUrl) {
        styleUrls.put(key, styleUrl);
    }
}
