package kml;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.kml.ColorStyle;

import java.util.Vector;

/**
 * Reads the text values of KML: coordinates, colours, pixels and fractions.
 */
public final class KmlUtils {

    private KmlUtils() {
    }

    /**
     * "lon,lat[,alt]" gives a coordinate; without an altitude it is Float.NaN.
     */
    public static GeoCoordinate toGeoCoordinate(String tuple) {
        tuple = tuple.trim();
        int first = tuple.indexOf(',');
        int second = tuple.indexOf(',', first + 1);
        double lon = Double.parseDouble(tuple.substring(0, first).trim());
        double lat;
        float alt = Float.NaN;
        if (second < 0) {
            lat = Double.parseDouble(tuple.substring(first + 1).trim());
        } else {
            lat = Double.parseDouble(tuple.substring(first + 1, second).trim());
            alt = Float.parseFloat(tuple.substring(second + 1).trim());
        }
        return new GeoCoordinate(lat, lon, alt);
    }

    /**
     * Tuples separated by white space, as in a LinearRing, give one coordinate each.
     */
    public static GeoCoordinate[] toCoordinates(String tuples) {
        Vector list = new Vector();
        int start = -1;
        for (int i = 0; i <= tuples.length(); i++) {
            boolean space = i == tuples.length() || tuples.charAt(i) <= ' ';
            if (space && start >= 0) {
                list.addElement(toGeoCoordinate(tuples.substring(start, i)));
                start = -1;
            } else if (!space && start < 0) {
                start = i;
            }
        }
        GeoCoordinate[] coordinates = new GeoCoordinate[list.size()];
        list.copyInto(coordinates);
        return coordinates;
    }

    /**
     * Whole pixels of a value that may be written with a fraction, such as "16.0".
     */
    public static int parsePixels(String value) {
        return (int) Double.parseDouble(value.trim());
    }

    public static double parseFraction(String value) {
        return Double.parseDouble(value.trim());
    }

    /**
     * The KML colour "aabbggrr" as ARGB; without a colour it is KML's default, opaque white.
     */
    public static int toColor(ColorStyle style) {
        String color = style.getColor();
        if (color == null) {
            return 0xFFFFFFFF;
        }
        int abgr = (int) Long.parseLong(color.trim(), 16);
        return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }
}
