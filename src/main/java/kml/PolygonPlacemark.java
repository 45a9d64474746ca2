/*
 * Turns a KML polygon placemark into map objects filled with the normal or highlight color. The
 * outer boundary is converted once in the constructor. Each create call builds a new polygon. When
 * the placemark has inner boundaries, that polygon is wrapped in a container together with one
 * polygon per hole, drawn above it.
 */
package kml;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.kml.LinearRing;
import com.nokia.maps.kml.Polygon;
import com.nokia.maps.kml.Style;
import com.nokia.maps.map.MapContainer;
import com.nokia.maps.map.MapFactory;
import com.nokia.maps.map.MapObject;
import com.nokia.maps.map.MapPolygon;

/**
 * Implementation of the Placemark interface for Polygons
 */
public final class PolygonPlacemark extends PlacemarkBase {

    private final GeoCoordinate[] polygonShape;

    protected PolygonPlacemark(Polygon kmlPlacemark, Style normStyle, Style highlightStyle) {
        super(kmlPlacemark, normStyle, highlightStyle);

        // resolveColor falls back to the current normalColor. So the highlight call on the next
        // line, for a style without a PolyStyle, reuses the fill just resolved for the normal
        // style.
        super.normalColor = resolveColor(super.normalStyle);
        super.highlightColor = resolveColor(super.highlightStyle);
        
        this.polygonShape = KmlUtils.toCoordinates(((Polygon) super.placemark).getOuterBoundary().getCoordinates());
    }
    
    private static void addInnerRings(final LinearRing[] linearRings, final  MapFactory factory, final MapContainer container) throws IllegalArgumentException {
        for (int i = 0; i < linearRings.length; i++) {
            MapPolygon innerPolygon = factory.createMapPolygon(KmlUtils.toCoordinates(linearRings[i].getCoordinates()));
            innerPolygon.setColor(-1); // opaque white, drawn above the outer polygon
            // zIndex 1 keeps each hole above the outer polygon, which gets zIndex 0 before it
            // joins the container.
            innerPolygon.setzIndex(1);
            container.addMapObject(innerPolygon);
        }
    }

    protected final MapObject createMapObject(MapFactory factory) {
        LinearRing[] linearRings = ((Polygon) super.placemark).getInnerBoundaries();
        MapObject obj = null;
        MapPolygon poly = factory.createMapPolygon(this.polygonShape);
        poly.setColor(super.normalColor);
        obj = poly;
        
        // With no inner boundaries the plain polygon is returned. Otherwise the container is
        // returned, holding the holes first and the outer polygon last.
        if (linearRings.length > 0) {
            obj.setzIndex(0);
            MapContainer container = factory.createMapContainer();
            addInnerRings(linearRings, factory, container);
            container.addMapObject(obj);
            obj = container;
        }

        return obj;
    }

    /**
     * Builds the same shape as createMapObject, including any holes, but filled with
     * highlightColor.
     */
    public final MapObject createHighlightObject(MapFactory factory) {
        LinearRing[] linearRings = ((Polygon) super.placemark).getInnerBoundaries();
        MapObject obj = null;
        MapPolygon poly = factory.createMapPolygon(this.polygonShape);
        poly.setColor(super.highlightColor);
        obj = poly;
        
        if (linearRings.length > 0) {
            obj.setzIndex(0);
            MapContainer container = factory.createMapContainer();
            addInnerRings(linearRings, factory, container);
            container.addMapObject(obj);
            obj = container;
        }

        return obj;
    }

    protected final int resolveColor(Style style) {
        int color = super.normalColor;

        if (style != null && style.getPolyStyle() != null) {
            color = KmlUtils.toColor(style.getPolyStyle());
        }
        
        return color;
    }    
    
}
