/*
 * A style whose id is fixed when it is built, while its icon and polygon parts are filled in later
 * through setters; a part never set reads as null.
 */
package kml;

import com.nokia.maps.kml.ColorStyle;
import com.nokia.maps.kml.IconStyle;
import com.nokia.maps.kml.Style;

/**
 * Basic implementation of Style interface.
 */
public final class StyleData implements Style {

    private final String id;
    /**
     * Null until setIconStyle runs; each later call replaces the earlier value.
     */
    private IconStyle iconStyle;
    private ColorStyle polyStyle;

    public StyleData(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public final IconStyle getIconStyle() {
        return iconStyle;
    }

    public final void setIconStyle(IconStyle iconStyle) {
        this.iconStyle = iconStyle;
    }

    public final ColorStyle getPolyStyle() {
        return polyStyle;
    }

    public final void setPolyStyle(ColorStyle polyStyle) {
        this.polyStyle = polyStyle;
    }
}
