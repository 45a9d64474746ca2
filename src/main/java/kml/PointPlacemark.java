/*
 * Turns a KML point placemark into map markers for its normal and highlighted states. The
 * constructor resolves both colors and loads each style's icon, scaled by the style scale and the
 * canvas factor. It works out each icon's anchor from its KML hot spot and converts the point's
 * coordinates to a GeoCoordinate. The two create methods then build a marker from the prepared
 * icon and anchor. When a style gives no icon, they build a standard marker sized from the canvas
 * factor instead.
 */
package kml;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.IconLoader;
import com.nokia.maps.kml.HotSpot;
import com.nokia.maps.kml.Style;
import com.nokia.maps.map.MapFactory;
import com.nokia.maps.map.MapMarker;
import com.nokia.maps.map.MapObject;
import com.nokia.maps.map.Point;

import javax.microedition.lcdui.Image;

/**
 * Implementation of the Placemark interface for Points
 */
public final class PointPlacemark extends PlacemarkBase {

    private final Image highlightIcon;
    private final Image icon;
    private final Point anchor;
    private final Point highlightAnchor;

    private final GeoCoordinate position;
    /**
     * Canvas scale factors. It is used for scaling markers.
     */
    private final double scale;

    /**
     * scale must be set before loadScaledIcon runs, since that method reads it. Each icon must be
     * loaded before its anchor, since the anchor depends on the image size.
     */
    protected PointPlacemark(com.nokia.maps.kml.Point kmlPlacemark, Style normStyle, Style highlightStyle, double scalefactor) {
        super(kmlPlacemark, normStyle, highlightStyle);

        this.scale = scalefactor;

        super.normalColor = resolveColor(super.normalStyle);
        super.highlightColor = resolveColor(super.highlightStyle);

        this.icon = loadScaledIcon(super.normalStyle);
        this.anchor = computeAnchor(this.icon, super.normalStyle);
        this.highlightIcon = loadScaledIcon(super.highlightStyle);
        this.highlightAnchor = computeAnchor(this.highlightIcon, super.highlightStyle);

        this.position = KmlUtils
                .toGeoCoordinate(((com.nokia.maps.kml.Point) super.placemark).getCoordinates());
    }

    protected final MapObject createMapObject(MapFactory factory) {
        MapObject obj = null;
        MapMarker marker;
        // Without an icon, the fallback marker size is 8 times the canvas factor, truncated: 1.5
        // gives 12, and 1.3 gives 10.4, cast to 10.
        if (this.icon != null) {
            marker = factory.createMapMarker(this.position, this.icon);
            marker.setAnchor(this.anchor);
            obj = marker;
        } else {
            // Provide default marker icon
            obj = factory.createStandardMarker(this.position, (int) (8 * this.scale), null, 11);
        }

        return obj;
    }

    public final MapObject createHighlightObject(MapFactory factory) {
        MapObject obj = null;
        MapMarker marker;
        if (this.highlightIcon != null) {
            marker = factory.createMapMarker(this.position, this.highlightIcon);
            marker.setAnchor(this.highlightAnchor);
            obj = marker;
        } else {
            // Provide default marker icon
            obj = factory.createStandardMarker(this.position, (int) (8 * this.scale), null, 11);
        }

        return obj;
    }

    public final boolean hasDistinctHighlight() {

        // With a normal icon, the highlight is distinct only when a highlight icon exists and is
        // not equal to it. Without a normal icon the base class decides.
        if (this.icon != null) {
            if (this.highlightIcon == null || this.icon.equals(this.highlightIcon)) {
                return false;
            }
            return true;
        }

        return super.hasDistinctHighlight();
    }
    
    /**
     * Computes the offset of the top left corner of the image to the hotspot coordinate.
     *
     * based on the <hotSpot> element data assign an anchor point for the marker.
     *
     * @param icon marker image, may be null
     * @param style KML style reference
     */
    private static Point computeAnchor(final Image icon, final Style style) {
        // Without a hot spot, or with units other than the three handled, the anchor is the image
        // center: a 32 by 20 icon gives (16, 10), and a null icon gives (0, 0).
        int x = icon == null ? 0 : icon.getWidth() / 2;
        int y = icon == null ? 0 : icon.getHeight() / 2;

        if (icon != null) {
            HotSpot hotSpot = style == null || style.getIconStyle() == null ? null : style.getIconStyle().getHotSpot();

            if (hotSpot != null) {
                if ("pixels".equals(hotSpot.getxUnits())) {
                    x = KmlUtils.parsePixels(hotSpot.getX());
                } else if ("fraction".equals(hotSpot.getxUnits())) {
                    // fraction is a share of the width from the left: width 40 with 0.25 gives 10.
                    x = (int) (icon.getWidth() * KmlUtils.parseFraction(hotSpot.getX()));
                } else if ("insetPixels".equals(hotSpot.getxUnits())) {
                    // insetPixels counts from the right edge: width 40 with 5 gives 35.
                    x = icon.getWidth() - KmlUtils.parsePixels(hotSpot.getX());
                }

                // Y is counted from the bottom edge, insetPixels from the top: height 32 with 4 pixels gives 28.
                if ("pixels".equals(hotSpot.getyUnits())) {
                    y = icon.getHeight() - KmlUtils.parsePixels(hotSpot.getY());
                } else if ("fraction".equals(hotSpot.getyUnits())) {
                    // A fraction is also measured from the bottom: height 32 with 0.25 gives 32 -
                    // 8 = 24.
                    y = icon.getHeight() - (int) (icon.getHeight() * KmlUtils.parseFraction(hotSpot.getY()));
                } else if ("insetPixels".equals(hotSpot.getyUnits())) {
                    y = KmlUtils.parsePixels(hotSpot.getY());
                }
            }
        }

        return new Point(x, y);
    }

    private Image loadScaledIcon(final Style style) {
        Image scaledIcon = null;
        if (style != null && style.getIconStyle() != null) {
            Image icon = style.getIconStyle().getIcon().getImage();
            double factor;
            String scale = style.getIconStyle().getScale();

            // A missing or empty scale uses the canvas factor alone. Otherwise the parsed scale is
            // multiplied by it, so scale 0.5 on canvas factor 2.0 gives 1.0.
            if (scale == null || "".equals(scale)) {
                factor = this.scale;
            } else {
                factor = KmlUtils.parseFraction(scale);
                factor *= this.scale; // take into account MapCanvas scaling as well
            }

            // A factor of exactly 1.0, or one not above zero, keeps the loaded image. A null
            // style, or one without an icon style, gives null, which the create methods treat as
            // no icon.
            if ((factor > 0) && (factor != 1.0)) {
                scaledIcon = IconLoader.getInstance().scaleImage(icon, factor);
            } else {
                scaledIcon = icon;
            }
        }

        return scaledIcon;
    }
}
