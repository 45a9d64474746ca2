/*
 * Holds an IconStyle hotSpot's x, y, xunits and yunits attributes as unparsed strings, as
 * KmlParser reads them. Any of them is null when its attribute is absent.
 */
package kml;

import com.nokia.maps.kml.HotSpot;

/**
 * Basic implementation of HotSpot interface, holding the attributes as written.
 */
public final class HotSpotData implements HotSpot {

    private final String x;
    private final String y;
    private final String xUnits;
    private final String yUnits;

    /**
     * Values are stored as given, including null, with no checks.
     */
    public HotSpotData(String x, String y, String xUnits, String yUnits) {
        this.x = x;
        this.y = y;
        this.xUnits = xUnits;
        this.yUnits = yUnits;
    }

    public final String getX() {
        return x;
    }

    public final String getY() {
        return y;
    }

    public final String getxUnits() {
        return xUnits;
    }

    public final String getyUnits() {
        return yUnits;
    }
}
