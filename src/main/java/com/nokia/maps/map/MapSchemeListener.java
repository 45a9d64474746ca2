package com.nokia.maps.map;

/**
 * The MapSchemeListener interface receives the answer of MapDisplay.getAvailableBaseMaps:
 * one of its methods is called.
 */
public interface MapSchemeListener
{
    /**
     * Invoked when the available base maps are known.
     *
     * @param schemes Base maps that can be set with MapDisplay.setBaseMapType
     */
    public void onMapSchemesAvailable(MapProvider[] schemes);

    /**
     * Invoked when the available base maps could not be retrieved.
     *
     * @param err the error that occurred
     */
    public void onMapSchemesError(Throwable err);
}
