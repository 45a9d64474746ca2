/*
 * Adds an icon, a scale string and a hot spot to the color style fields, each stored and returned
 * as set.
 */
package kml;

import com.nokia.maps.kml.HotSpot;
import com.nokia.maps.kml.Icon;
import com.nokia.maps.kml.IconStyle;

/**
 * Basic implementation of IconStyle interface.
 */
public final class IconStyleData extends ColorStyleData implements IconStyle {

    private IconResource icon;
    /**
     * Kept as text; PointPlacemark parses it as a fraction when it scales the icon.
     */
    private String scale;
    private HotSpot hotSpot;

    /**
     * @return The icon attribute
     */
    public final Icon getIcon() {
        return this.icon;
    }

    /**
     * Takes the concrete IconResource, while getIcon hands it out as the KML Icon interface.
     */
    public final void setIcon(IconResource icon) {
        this.icon = icon;
    }

    /**
     * @return The scale attribute
     */
    public final String getScale() {
        return this.scale;
    }

    public final void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * @return The hotSpot attribute
     */
    public final HotSpot getHotSpot() {
        return this.hotSpot;
    }

    public final void setHotSpot(HotSpot hotSpot) {
        this.hotSpot = hotSpot;
    }
}
