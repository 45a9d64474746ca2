package com.nokia.maps.impl.map.object;

import com.nokia.maps.core.MapMath;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.Point;

import java.util.Vector;

/**
 * Polygon class that handles both closed and open polygons.
 *
 */
public class Points {
    /**
     * Open lines skip the closing edge from the last point back to the first in validate.
     */
    private boolean isLine;
    private final Vector points = new Vector();
    /**
     * Set on the first IDL crossing validate finds. MapPolylineImpl then also draws its line
     * shifted one map width each way.
     */
    private boolean idlCrossed = false;

    private static final int RIGHT_EDGE          = 0;
    private static final int BOTTOM_EDGE         = 1;
    private static final int LEFT_EDGE           = 2;
    private static final int TOP_EDGE            = 3;
    private static final String SORRY =
            "Sorry I cannot deal with this shape.";

    public Points(){
        this(false);
    }

    public Points(boolean isLine){
        this.isLine = isLine;
    }

    /**
     * Validates the polygon in respect to IDL crossing. If the polygon
     * crosses IDL only once, validation solves the issue so the polygon
     * will be drawn correctly despite the MapMaxSize space organization.
     *
     * @param mapWidth      the map width in current MapMaxSize space
     */
    public void validate(int mapWidth) {
        boolean crossed = false;
        int shift = 0;

        Point p1, p2;
        int startIndex;
        if(isLine) { // lines are open, start from the first point
            p1 = get(0);
            startIndex = 1;
        } else {
            startIndex = 0;
            // Closed shapes start from the last point so the closing edge is checked too.
            p1 = get(size() - 1);
        }
        for(int i = startIndex; i < points.size(); i++) {
            p2 = get(i);
            // Points already shifted are compared at their unshifted position.
            int x1 = p1.getX() - shift;
            int xDiff = p2.getX() - x1;
            // if the difference between previous point and current point
            // is bigger than half of map, we assume we're crossing the IDL
            if ((xDiff >= (mapWidth / 2)) || (xDiff < -(mapWidth / 2))) {
                checkIdlCrossing(crossed);
                crossed = true;
                // A westward crossing moves the later points one map width left, an eastward one
                // right, so a crossing back undoes the earlier one.
                shift += xDiff > 0 ? -mapWidth : mapWidth;
            }
            // Once crossed, every later point is shifted by the crossings so far, in place on the
            // stored point objects.
            if (crossed) {
                // if line crosses anti meridian...
                p2.translate(shift, 0);
            }
            p1 = p2;
        }
    }

    /**
     * Within one validate call the first detection passes crossed = false and later ones pass
     * true. So this throws only when an earlier validate call already set idlCrossed.
     */
    private void checkIdlCrossing(boolean crossed) throws RuntimeException {
        // a second IDL crossing is only accepted while already crossed
        if (false == idlCrossed) {
            idlCrossed = true;
        } else {
            if(!crossed) {
                throw new RuntimeException(SORRY);
            }
        }
    }

    /**
     * Fills the vector with the points, each shifted down to the given zoom level
     * using MapMaxSizePoint.getShiftedPoint.
     *
     * @param results - fill results into this vector
     * @param zoom - the zoom level of the results
     */
    public void getPoints(Vector results, int zoom){
        for (int i = 0; i < points.size(); ++i) {
            results.addElement(get(i).getShiftedPoint(zoom));
        }
    }

    public void addElement(MapMaxSizePoint pp){
        points.addElement(pp);
    }

    public int size(){
        return points.size();
    }

    public MapMaxSizePoint get(int i){
        return (MapMaxSizePoint) points.elementAt(i);
    }

    public boolean isIdlCrossed(){
        return idlCrossed;
    }

    /**
     * Adds one element to the vector. Please note that this is done the way,
     * that it is assumed that the polygon is already in MapMaxSize coordinate
     * space.
     *
     * @param     p    the point to add
     */
    public void add(Point p){
        this.points.addElement(p);
    }

    /**
     * Returns copy of this object.
     *
     * @return    copy of this object
     */
    public Points copy(){
        // The copy holds the same point objects, not new ones, and is always a closed shape.
        Points pxy = new Points();
        for (int i = 0; i < points.size(); ++i) {
            pxy.addElement(get(i));
        }
        return pxy;
    }

     /**
     * Removes all stored points from vector
     */
    public void clear(){
        points.setSize(0);
    };

    /**
     * Bounds are inclusive, so points on an edge count as inside. Edges are numbered right,
     * bottom, left, top.
     */
    public static boolean isInsideClipWindow(
            Region rect, MapMaxSizePoint pp, int clipEdge) {
        switch(clipEdge) {
            case RIGHT_EDGE : return pp.getX() <= rect.getBrX();
            case BOTTOM_EDGE: return pp.getY() <= rect.getBrY();
            case LEFT_EDGE  : return pp.getX() >= rect.getTlX();
            case TOP_EDGE   : return pp.getY() >= rect.getTlY();
            default: throw new RuntimeException("Hmmm");
        }
    }

    public Points clipPolygonTo(Region rect) {
        Points result = new Points();

        // Fewer than two points give an empty result, without the enclosure test.
        if(points.size() < 2) {
            return result;
        }

        Points src = copy();
        // One clipping pass per edge. Passes stop once fewer than 3 points remain, since those no
        // longer bound an area.
        for(int clipEdge = 0; clipEdge < 4 && src.size() >= 3; clipEdge++) {
            result.clear();

            // s starts at the last point so the closing edge is clipped too.
            MapMaxSizePoint s = src.get(src.size() - 1);

            for(int i = 0; i < src.size(); i++) {
                MapMaxSizePoint p = src.get(i);

                if (isInsideClipWindow(rect, s, clipEdge)) {
                    if (isInsideClipWindow(rect, p, clipEdge)) {
                        result.add(p);
                    } else {
                        result.add(intersectionPoint(rect, s, p, clipEdge));
                    }
                } else {
                    if (isInsideClipWindow(rect, p, clipEdge)) {
                        result.add(intersectionPoint(rect, s, p, clipEdge));
                        result.add(p);
                    }
                }

                s = p;
            }

            // result is cleared at the start of the next pass, so src needs its own copy.
            src = result.copy();
        }

        int resultSize = result.size();
        // No point survived. Either the shape misses rect or rect lies wholly inside it, which
        // completelyEnclosed decides.
        if(0 == resultSize) {
            // not crossing, might be enclosed
            result = completelyEnclosed(rect);
        } else if(resultSize < 3) {
            result.clear();
        }

        return result;
    }

    /**
     * Checks whether all corners of rect lie inside this point set, using
     * the ray crossing test. If at least one corner is not enclosed an
     * empty Points object is returned.
     *
     * @param rect the clipping region
     * @return the rectangular region, if its corners are enclosed by the
     * points, or an empty region otherwise
     */
    private Points completelyEnclosed(Region rect) {
        Points corners = new Points();

        corners.add(new MapMaxSizePoint(rect.getTlX(), rect.getTlY()));
        corners.add(new MapMaxSizePoint(rect.getTlX(), rect.getBrY()));
        corners.add(new MapMaxSizePoint(rect.getBrX(), rect.getBrY()));
        corners.add(new MapMaxSizePoint(rect.getBrX(), rect.getTlY()));

        for(int i = 0; i < corners.size(); i++){
            int x = corners.get(i).getX();
            int y = corners.get(i).getY();

            int crossings = 0;

            // Even-odd ray test: a ray from the corner toward +x flips the parity at each edge it
            // crosses.
            for(int i1 = 0, i2 = size() - 1; i1 < size(); i2 = i1++){
                int x1 = get(i1).getX();
                int y1 = get(i1).getY();
                int x2 = get(i2).getX();
                int y2 = get(i2).getY();
                // The half-open y test skips horizontal edges, so y2 - y1 is never zero here. The
                // crossing x uses integer division.
                if ((((y1 <= y) && (y < y2)) || ((y2 <= y) && (y < y1))) &&
                    (x < (long) (x2 - x1) * (y - y1) / (y2 - y1) + x1)) {
                    crossings = (crossings == 0) ? 1 : 0;
                }
            }

            if (crossings == 0) {
                // not all are enclosed return empty object
                return new Points();
            }
        }

        // all were enclosed.
        return corners;
    }

    /**
     * Returns the intersection point of the line pp1-2 with a given
     * edge of the clipping window.
     *
     * @param rect the clipping window
     * @param pp1 the starting point of the line segment
     * @param pp2 the ending point of the line segment
     * @param clipEdge edge of the clipping window
     * @return intersection point of a line with the clipping window edge
     */
    private static MapMaxSizePoint intersectionPoint(Region rect,
            Point pp1, Point pp2, int clipEdge){

        // Callers pass only segments whose ends lie on opposite sides of clipEdge. A vertical
        // segment thus never meets a left or right edge, and a horizontal one never a top or
        // bottom edge, so each branch fills the coordinate the edge leaves open.
        int ox = -1, oy = -1;

        switch(clipEdge) {
            case RIGHT_EDGE : ox = rect.getBrX(); break;
            case BOTTOM_EDGE: oy = rect.getBrY(); break;
            case LEFT_EDGE  : ox = rect.getTlX(); break;
            case TOP_EDGE   : oy = rect.getTlY(); break;
            default: break;
        }

        if (pp1.getX() == pp2.getX()) {
            // line segment vertical
            ox = pp2.getX();
        } else if (pp1.getY() == pp2.getY()) {
            // line segment horizontal
            oy = pp2.getY();
        } else {
            // line between start and end points: y = m * x + b
            float m =
                    (float)(pp1.getY() - pp2.getY()) / (pp1.getX() - pp2.getX());
            // The slope is computed in float. Example: pp1 (0,0) and pp2 (10,20) give m = 2 and b
            // = 0, so a right edge at x = 5 yields y = 10.
            float b =
                    pp1.getY() - m * pp1.getX();
            switch(clipEdge) {
                case RIGHT_EDGE :
                case LEFT_EDGE  : oy = MapMath.round(m * ox +
                        b); break;
                case BOTTOM_EDGE:
                case TOP_EDGE   : ox = MapMath.round((oy - b) /
                        m); break;
                default: break;
            }
        }

        return new MapMaxSizePoint(ox, oy);
    }
}
