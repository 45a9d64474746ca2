package com.nokia.maps.impl.url;

import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * The URL of the map info: the schemes and the zoom range.
 */
public class MapSchemaRequestURL extends RequestURL {

    public MapSchemaRequestURL() {
        super(Variants.getVariant().getMapData());
    }
}
