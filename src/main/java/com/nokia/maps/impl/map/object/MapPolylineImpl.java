package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.MapMath;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.MapData;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapPolyline;
import com.nokia.maps.map.Point;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A geometric line object rendered onto the map.
 *
 */
public class MapPolylineImpl extends ColoredMapObject implements MapPolyline {

    /**
     * The coordinates as passed in. getNearest and getNearestIndex index into this array, while
     * rendering uses points.
     */
    private GeoCoordinate[] path;
    private int width;
    /**
     * Maps a widened query region to the first segment crossing it, and stores misses as
     * Integer.MAX_VALUE. Entries stay valid because points is only filled in the constructor.
     */
    private Hashtable startingCache;
    private Points points;

    public static final int MAX_WIDTH = 12;
    public static final int MIN_WIDTH = 1;
    /**
     * The squared minimal on-screen distance between two consecutive
     * rendered points of the line. Points closer than this are skipped.
     */
    private static final long MIN_PIXEL_SQ_DIFF = 5 * 5;

    /**
     * Rejects paths of fewer than 2 or more than 32768 coordinates, and widths outside
     * MIN_WIDTH..MAX_WIDTH, with a RuntimeException.
     */
    public MapPolylineImpl(GeoCoordinate[] path, int widthInPixels,
            ObjectListener listener) {
        super(listener);
        if(path.length < 2) {
            throw new RuntimeException("Need at least two points for a line.");
        }
        if(path.length > 32768) {
            throw new RuntimeException("Sorry too many points for a line.");
        }
        if(widthInPixels < MIN_WIDTH) {
            throw new RuntimeException(
                    "Line width needs to be greater than zero.");
        }
        if(widthInPixels > MAX_WIDTH) {
            throw new RuntimeException(
                    "Widths above " + MAX_WIDTH + " look ugly" +
                    " and therefore not supported.");
        }

        this.path = path;
        width     = widthInPixels;
        startingCache = new Hashtable();

        // The box grows one coordinate at a time from a box around the first coordinate.
        GeoBoundingBox bb = new GeoBoundingBox(path[0]);
        for(int i = 1; i < path.length; i++)
            bb = bb.merge(new GeoBoundingBox(path[i]));
        setBoundingBox(bb);

        // true marks the shape as open, so validate starts from the first point instead of
        // wrapping around from the last.
        points = new Points(true);

        for(int i = 0; i < path.length; i++) {
            points.addElement(new MapMaxSizePoint(path[i]));
        }

        // Width of the whole map at the maximum zoom, e.g. max zoom 2 with 256-pixel tiles gives
        // (1 << 2) * 256 = 1024. validate uses it to detect IDL crossings and may shift the stored
        // points in place by this amount.
        int mapSize = (1 << MapData.getMaxZoom()) * MapData.getTileSize();
        points.validate(mapSize);
    }

    /**
     * Returns the path coordinate nearest to point p.
     */
    public GeoCoordinate getNearest(GeoCoordinate p) {
        return path[getNearestIndex(p)];
    }

    /**
     * Returns the index of the path coordinate nearest to point p.
     */
    public int getNearestIndex(GeoCoordinate p) {
        // On equal distances the earliest index wins, because the comparison is strict.
        int nearest = 0;
        double min  = Double.MAX_VALUE;

        for(int i = 0; i < path.length; i++) {
            double d = path[i].distanceTo(p);
            if(d < min) {
                nearest = i;
                min = d;
            }
        }
        return nearest;
    }

    public void getObjectsWithin(Region region, Vector stack, int z) {
        // The corners are built as MapMaxSizePoint at zoom z so they compare against points. The
        // line-width margin is scaled to match with MapData.getMaxZoom() - z.
        Region rect = new Region();
        Point ulp = new MapMaxSizePoint(region.getTlX(), region.getTlY(), z);
        Point brp = new MapMaxSizePoint(region.getBrX(), region.getBrY(), z);

        rect.setTlX(ulp.getX());
        rect.setTlY(ulp.getY());
        rect.setBrX(brp.getX());
        rect.setBrY(brp.getY());

        // A line over the IDL is also looked for one map width to each side, where render draws it.
        int mapSize = MapMaxSizePoint.getMapSizeAtZoom(MapData.getMaxZoom());
        for (int side = -1; side <= 1; side++) {
            if ((0 == side || points.isIdlCrossed())
                    && getStartIndex(new Region(rect.getTlX() + side * mapSize, rect.getTlY(),
                            rect.getBrX() + side * mapSize, rect.getBrY()), MapData.getMaxZoom() - z) != Integer.MAX_VALUE) {
                stack.addElement(this);
                return;
            }
        }
    }

    public void render(TileRenderer renderer, int xOff, int x, int y, int zoom) {
        if(points.size() <= 0) {
            return;
        }

        // xOff is used for rendering wrapping lines. Most of the time it's zero.

        int shiftBy = renderer.getMaxZoom() - zoom;
        Region tileBox = new Region();
        int tileSize = renderer.getTileSize();
        // The tile corners, given in pixels at this zoom, are moved back by xOff and shifted up to
        // max-zoom units, e.g. x = 512 at shiftBy 3 becomes 4096.
        tileBox.setTlX((x - xOff) << shiftBy);
        tileBox.setTlY(y << shiftBy);
        tileBox.setBrX((x - xOff + tileSize) << shiftBy);
        tileBox.setBrY((y + tileSize) << shiftBy);

        // Only the first crossing segment is looked up. Every later segment is drawn as well, and
        // the rect clip cuts it to the tile.
        int startIndex = getStartIndex(tileBox, shiftBy);

        if(startIndex == Integer.MAX_VALUE)
            return; // We're not in the area.

        // Each segment is drawn as two triangles clipped to the tile; the
        // joint between consecutive segments is filled with two more
        // triangles.

        Region rect = new Region(0, 0, tileSize, tileSize);
        int[] lastPoint = null;

        // getNextPoint returns points.size() - 1 once it runs out, so i always advances and the
        // loop ends.
        for(int i = startIndex; i < points.size() - 1; ) {
            Point p1 = points.get(i);
            i = getNextPoint(i, shiftBy, p1);
            Point p2 = points.get(i);
            // p1 and p2 now contain a pair of rendered point
            // coordinates relative to the map top-left corner (instead of the
            // tile top-left corner)
            int x1 = (p1.getX() >> shiftBy) - x + xOff;
            int y1 = (p1.getY() >> shiftBy) - y;
            int x2 = (p2.getX() >> shiftBy) - x + xOff;
            int y2 = (p2.getY() >> shiftBy) - y;

            // find out the line length
            long dx= x2 - x1;
            long dy= y2 - y1;

            // skip segments of zero length
            if(dx == 0 && dx == dy) {
                // i has already moved on, so this cannot loop forever. It also keeps len below
                // from being zero.
                continue;
            }

            double len = Math.sqrt(dx * dx + dy * dy);

            // scale factor giving the perpendicular vector half the line width
            double scale = width / len / 2;

            // find vector perpendicular to the line with length "width" / 2
            double dt = -scale * dy;
            double dd = scale * dx;
            // Rounds half away from zero, since the int cast truncates toward zero. Example:
            // segment (0,0)-(10,0) with width 3 gives scale = 0.15, dd = 1.5 → 2 and dt = -0.0 → 0.
            dd        = dd < 0 ? dd - 0.5 : dd + 0.5;
            dt        = dt < 0 ? dt - 0.5 : dt + 0.5;

            // Each offset vector has length width / 2, so the band is width pixels across the
            // segment.
            int dist      = (int)dd;
            int distAngle = (int)dt;

            // render the two triangles forming the line segment

            renderer.fillTriangle(rect,
                x1 +              distAngle,
                y1 +              dist,
                x1 -              distAngle,
                y1 -              dist,
                x2 +              distAngle,
                y2 +              dist
            );

            renderer.fillTriangle(rect,
                x2 +              distAngle,
                y2 +              dist,
                x2 -              distAngle,
                y2 -              dist,
                x1 -              distAngle,
                y1 -              dist
            );

            // lastPoint stays null until the first non-zero segment is drawn, so no joint is drawn
            // before it.
            if(lastPoint == null) {
                lastPoint = new int[4];
            } else {
                // render the connection piece
                renderer.fillTriangle(rect,
                    lastPoint[0] + lastPoint[1],
                    lastPoint[2] + lastPoint[3],
                            x1 +              distAngle,
                            y1 +              dist,
                            x1,
                            y1
                );

                renderer.fillTriangle(rect,
                    lastPoint[0] - lastPoint[1],
                    lastPoint[2] - lastPoint[3],
                            x1 -              distAngle,
                            y1 -              dist,
                            x1,
                            y1
                );
            }
            // save our current point for next round
            lastPoint[0] = x2;
            // Keeps this segment's end and offsets. The next segment starts at this end, and the
            // joint triangles join these offset corners to its start corners.
            lastPoint[1] = distAngle;
            lastPoint[2] = y2;
            lastPoint[3] = dist;
        }
    }

    public void renderOnTile(TileRenderer renderer, Vector stack) {
        if(isRenderedThisPass(stack)) {
            int mapSize = renderer.getMapSize();
            renderer.setColor(getColor());
            // render line itself
            render(renderer, 0, renderer.getTopLeftX(), renderer.getTopLeftY(),
                renderer.getZoom());
            // After an IDL crossing, validate moved points past the map edge, so the line is drawn
            // twice more, shifted one map width each way. commit runs once after all passes.
            if(true == points.isIdlCrossed()) {
                render(renderer, -mapSize, renderer.getTopLeftX(),
                    renderer.getTopLeftY(), renderer.getZoom());
                render(renderer, mapSize, renderer.getTopLeftX(),
                    renderer.getTopLeftY(), renderer.getZoom());
            }
            renderer.commit();
        }
    }

    /**
     * Looks up the cached start index for the given region.
     * @param   rect    region (rectangle) the caller is interested in
     * @return  the cached start index, or -1 if none is cached
     */
    private int getCachedStartIndex(Region rect) {
        int result = -1;
        StartAndRegion sar = new StartAndRegion(rect);
        Integer i = (Integer)startingCache.get(sar);
        if(null != i) {
            result = i.intValue();
        }
        return result;
    }

    private void cacheStartInded(Region rect, int startIndex) {
        StartAndRegion sar = new StartAndRegion(rect);
        startingCache.put(sar, new Integer(startIndex));
    }

    /**
     * Gets the start index of the first segment of the line crossing the
     * given region, widened by the line width.
     * @param   rect    region (rectangle) the caller is interested in
     * @param   shiftBy zoom shift applied to the line width
     * @return  the index of the first crossing segment, or
     *          {@code Integer.MAX_VALUE} if none crosses it
     */
    private int getStartIndex(Region rect, int shiftBy) {
        Region rec = new Region(rect);
        // Half the line width, rounded and scaled to max-zoom units, e.g. width 5 gives (1 + 5) /
        // 2 = 3, and shiftBy 2 makes it 12.
        int halfWidth = MapMath.round((1D + this.width) / 2D) << shiftBy;

        int ret  = Integer.MAX_VALUE;
        int last = points.size() - 1;

        rec.setTlX(rec.getTlX() - halfWidth);
        rec.setBrX(rec.getBrX() + halfWidth);
        rec.setTlY(rec.getTlY() - halfWidth);
        rec.setBrY(rec.getBrY() + halfWidth);

        // The lookup key is the widened region, not rect.
        ret = getCachedStartIndex(rec);
        if(ret >= 0) {
            return ret;
        }

        // find the first point index that crosses the shape
        ret = Integer.MAX_VALUE;
        for(int i = 0; i < last; i++) {
            if(rec.intersectsLine(points.get(i), points.get(i + 1))) {
                ret = i;
                break;
            }
        }

        // Misses are cached too. Integer.MAX_VALUE is never negative, so a cached miss is returned
        // directly next time.
        cacheStartInded(rec, ret);

        return ret;
    }

    /**
     * Finds the next point that lies more than the minimal pixel distance
     * away from the given point at the given zoom shift.
     * @param i index of the input point in the {@code points}
     * @param shiftBy zoom shift applied to the coordinate differences
     * @param p1 the point the distance is measured from
     * @return index of the next point, or {@code points.size() - 1} otherwise
     */
    private int getNextPoint(int i, int shiftBy, Point p1) {
        int ret;
        long dx, dy;
        int x2;
        int y2;
        int x1 = p1.getX();
        int y1 = p1.getY();

        for(ret = i;;) {
            ret++;
            if(ret >= points.size()) {
                // The last point is returned even when it lies closer than the minimum, so the
                // line always reaches its end.
                ret = points.size() - 1;
                break;
            }
            x2 = points.get(ret).getX();
            y2 = points.get(ret).getY();
            dx = (x2 - x1) >> shiftBy;
            dy = (y2 - y1) >> shiftBy;
            // Compared in pixels at this zoom with a strict >, so a point exactly 5 pixels away is
            // still skipped. Example: shiftBy 3 and a max-zoom difference of (40, 0) give dx = 5,
            // and 25 > 25 is false.
            if((dx * dx + dy * dy) > MIN_PIXEL_SQ_DIFF) {
                break;
            }
        }
        return ret;
    }

}
