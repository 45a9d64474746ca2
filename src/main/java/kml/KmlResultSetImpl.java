package kml;

import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.kml.Document;
import com.nokia.maps.kml.Folder;
import com.nokia.maps.kml.PlaceMark;
import com.nokia.maps.kml.Polygon;
import com.nokia.maps.kml.Style;
import com.nokia.maps.kml.component.KMLResultSet;
import com.nokia.maps.map.EventListener;
import com.nokia.maps.map.MapContainer;
import com.nokia.maps.map.MapDisplay;
import com.nokia.maps.map.MapFactory;
import com.nokia.maps.map.MapObject;
import com.nokia.maps.map.Point;

import java.util.Hashtable;

/**
 * The map objects of a Document's Point and Polygon placemarks, in one container that is put on
 * the map when the result set is attached. A tap on a placemark with a distinct highlight shows
 * its highlight object in place of its normal one until the next tap.
 */
public final class KmlResultSetImpl extends AbstractMapComponent implements KMLResultSet, EventListener {

    private final MapFactory factory;
    private final MapContainer container;
    /** The placemark of each normal map object. */
    private final Hashtable placemarks = new Hashtable();
    private MapObject highlighted;
    private MapObject highlight;

    /**
     * @param scale the marker scale, as the canvas scales
     */
    public KmlResultSetImpl(Document doc, MapFactory factory, double scale) {
        super("KMLResultSet", "1.0");
        this.factory = factory;
        this.container = factory.createMapContainer();
        add(doc, doc.getPlaceMarks(), doc.getFolders(), scale);
    }

    private void add(Document doc, PlaceMark[] pms, Folder[] folders, double scale) {
        for (int i = 0; i < pms.length; i++) {
            Style normal = doc.getStyle(pms[i].getStyleUrl(), "normal");
            Style highlight = doc.getStyle(pms[i].getStyleUrl(), "highlight");
            PlacemarkBase p = null;
            if (pms[i] instanceof com.nokia.maps.kml.Point) {
                p = new PointPlacemark((com.nokia.maps.kml.Point) pms[i], normal, highlight, scale);
            } else if (pms[i] instanceof Polygon) {
                p = new PolygonPlacemark((Polygon) pms[i], normal, highlight);
            }
            if (p != null) {
                MapObject obj = p.createMapObject(factory);
                container.addMapObject(obj);
                placemarks.put(obj, p);
            }
        }
        for (int i = 0; i < folders.length; i++) {
            add(doc, folders[i].getPlaceMarks(), folders[i].getFolders(), scale);
        }
    }

    public void attach(MapDisplay map) {
        super.attach(map);
        map.addMapObject(container);
    }

    public void detach(MapDisplay map) {
        map.removeMapObject(container);
    }

    public EventListener getEventListener() {
        return this;
    }

    /**
     * Ends the shown highlight; a tap on a placemark with a distinct highlight shows its highlight
     * object. The tap is left to the other components, so the map still sees it.
     */
    public boolean pointerPressed(int x, int y) {
        MapObject obj = map.getObjectAt(new Point(x, y));
        // The hit may be a part of a placemark's object, such as a polygon in its container.
        while (obj != null && !placemarks.containsKey(obj)) {
            obj = obj.getParent();
        }
        if (highlight != null) {
            container.removeMapObject(highlight);
            highlighted.setVisible(true);
            highlight = null;
        }
        PlacemarkBase p = obj == null ? null : (PlacemarkBase) placemarks.get(obj);
        if (p != null && p.hasDistinctHighlight()) {
            highlighted = obj;
            highlight = p.createHighlightObject(factory);
            highlighted.setVisible(false);
            container.addMapObject(highlight);
        }
        return false;
    }

    public boolean pointerReleased(int x, int y) {
        return false;
    }

    public boolean pointerDragged(int x, int y) {
        return false;
    }

    public boolean keyPressed(int keyCode, int gameAction) {
        return false;
    }

    public boolean keyReleased(int keyCode, int gameAction) {
        return false;
    }

    public boolean keyRepeated(int keyCode, int gameAction, int count) {
        return false;
    }
}
