package com.nokia.maps.impl.url;

import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * The URL of one map tile: the variant's map tile server, then
 * /newest/{scheme}/{zoom}/{column}/{row}/{size}/png8.
 */
public class NokiaMapTileURL extends RequestURL {

    public NokiaMapTileURL() {
        super(Variants.getVariant().getOviMapProvider());
        appendPath("newest");
    }

    public void appendScheme(String scheme) {
        appendPath(scheme);
    }

    public void appendMapTileService(int column, int row, int zoom, int size) {
        appendPath(zoom);
        appendPath(column);
        appendPath(row);
        appendPath(size);
        appendPath("png8");
    }
}
