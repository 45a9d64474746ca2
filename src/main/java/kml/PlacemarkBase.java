package kml;

import com.nokia.maps.kml.PlaceMark;
import com.nokia.maps.kml.Style;
import com.nokia.maps.map.MapFactory;
import com.nokia.maps.map.MapObject;

/**
 * Base of the placemarks of a result set: the KML placemark with its normal and highlight styles,
 * and the map objects made for each.
 */
public abstract class PlacemarkBase extends FeatureBase implements PlaceMark {

    protected PlaceMark placemark;
    protected Style normalStyle;
    protected Style highlightStyle;
    /** KML's default colour, opaque white, until a style gives one. */
    protected int normalColor = 0xFFFFFFFF;
    protected int highlightColor;

    protected PlacemarkBase(PlaceMark placemark, Style normalStyle, Style highlightStyle) {
        super(placemark);
        this.placemark = placemark;
        this.normalStyle = normalStyle;
        this.highlightStyle = highlightStyle;
    }

    /**
     * The IconStyle colour of the style; without one, the normal colour.
     */
    protected int resolveColor(Style style) {
        int color = normalColor;
        if (style != null && style.getIconStyle() != null) {
            color = KmlUtils.toColor(style.getIconStyle());
        }
        return color;
    }

    /**
     * Whether the highlight object looks different from the normal one.
     */
    public boolean hasDistinctHighlight() {
        return normalColor != highlightColor;
    }

    protected abstract MapObject createMapObject(MapFactory factory);

    public abstract MapObject createHighlightObject(MapFactory factory);
}
