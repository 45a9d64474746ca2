package com.nokia.maps.impl.map.data;

import com.nokia.maps.core.MapMath;
import com.nokia.maps.map.Point;

/**
 * The region class keeps the coordinates of the top left and bottom right corner of the displayed tile.
 * <p>
 * A region built from two points and a map size cannot overlap the poles; an exception is thrown in that case.
 * 
 */
public class Region {
    /**
     * World pixel corners. brX < tlX means the region wraps across the 180° line.
     */
    private int tlX;
    private int tlY;
    private int brX;
    private int brY;

    /**
     * Constructor
     * 
     * @param topLeftMap the top left object on map
     * @param bottomRightMap the bottom right object on map
     */
    public Region(Point topLeftMap, Point bottomRightMap) {
        tlX = topLeftMap.getX();
        tlY = topLeftMap.getY();
        brX = bottomRightMap.getX();
        brY = bottomRightMap.getY();
    }

    public Region(int tlX, int tlY, int brX, int brY) {
        this.tlX = tlX;
        this.tlY = tlY;
        this.brX = brX;
        this.brY = brY;
    }

    public Region() {
    }

    /**
     * x order is normalised, while a corner above the first one is rejected.
     */
    public Region(Point topLeftMap, Point bottomRightMap, int mapSize) {
        int dx = bottomRightMap.getX() - topLeftMap.getX();
        tlX = topLeftMap.getX();
        tlY = topLeftMap.getY();
        if (dx < 0) {
            // If the second point lies left of the first,
            // its x is used as the left edge.
            tlX = bottomRightMap.getX();
            dx = -dx;
        }
        int dy = bottomRightMap.getY() - topLeftMap.getY();
        if (dy < 0) {
            throw new RuntimeException("Sorry. Regions cannot overlap poles.");
        }
        this.setSize(dx, dy, mapSize);
    }

    /**
     * Sets the dimensions of the region.
     * 
     * @param dx region width
     * @param dy region height
     * @param mapSize the map size
     */
    public final void setSize(int dx, int dy, int mapSize) {
        // check for overlapping 180deg longitude:
        if ((getTlX() + dx) > mapSize) {
            // wrap the right side of the region around the end of the world:
            int drx = dx - (mapSize - getTlX());
            setBrX(drx);
        } else {
            setBrX(getTlX() + dx);
        }
        if ((getTlY() + dy) > mapSize) {
            setBrY(mapSize);
        } else {
            setBrY(getTlY() + dy);
        }
    }

    public Region(Region other) {
        tlX = other.tlX;
        tlY = other.tlY;
        brX = other.brX;
        brY = other.brY;
    }

    /**
     * Checks whether a point is inside a particular region or not.
     * 
     * @param x
     * @param y
     * @return true if the coordinates (x,y) of the point are inside the region, else false
     */
    public boolean contains(int x, int y) {
        boolean result = true;
        // Edges count as inside.
        if (getTlX() <= getBrX()) {
            if ((x < getTlX()) || (x > getBrX()))
                result = false;
        } else {
            // Special case for regions overlapping the 180/-180 degree longitude line
            if ((x < getTlX()) && (x > getBrX()))
                result = false;
        }
        if ((y < getTlY()) || (y > getBrY()))
            result = false;
        return result;
    }

    public boolean contains(Region region) {
        boolean result = false;
        // Only the top-left and bottom-right corners are tested.
        if (contains(region.getTlX(), region.getTlY()) && contains(region.getBrX(), region.getBrY())) {
            result = true;
        }
        return result;
    }

    /**
     * Checks whether a region intersects with another or not.
     * <p>
     * Checks the corners of each region against the other one, and for a cross, where the left
     * edge of one region meets the top edge of the other.
     * 
     * @param region the region check for intersection
     * @return true if the region intersects with another, else false
     */
    public boolean intersects(Region region) {
        // The result is true when any corner of either region lies in the other one, or the
        // top-left corner of their overlap does.
        boolean result = false;
        // Only way for a region to intersect another region without colling
        // with the first two rules is to have all four corners outside.
        if (contains(region.getTlX(), region.getTlY()) || contains(region.getBrX(), region.getBrY()) || contains(region.getTlX(), region.getBrY())
                || contains(region.getBrX(), region.getTlY()))
            result = true; // some not contained
        else // the corners are not contains from the region but as they can
            // overlapp the region this must also be checked correspondingly for
            // the other region:
            if (region.contains(getTlX(), getTlY()) || region.contains(getBrX(), getBrY()) || region.contains(getTlX(), getBrY())
                    || region.contains(getBrX(), getTlY())
                    // a cross: the left edge of one meets the top edge of the other
                    || contains(region.getTlX(), getTlY()) && region.contains(region.getTlX(), getTlY())
                    || contains(getTlX(), region.getTlY()) && region.contains(getTlX(), region.getTlY()))
                result = true;

        return result;
    }
    
    /**
     * Checks whether a point is inside a particular region or not.
     * 
     * @param point the point
     * @return true if the coordinates of the point are inside the region, else false
     */
    public boolean contains(Point point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * Sets North West corner for a region.
     * <p>
     * The x coordinate is wrapped into the map range, a negative y is clamped to 0.
     * 
     * @param gx the x coordinate of the NW corner
     * @param gy the y coordinate of the NW corner
     * @param mapSize the map size
     */
    public void setTL(int gx, int gy, int mapSize) {
        // For example, x -10 with map size 512 becomes 502. A y at or beyond mapSize is reduced
        // modulo mapSize, and a negative y becomes 0.
        setTlX(gx % mapSize);
        setTlY(gy % mapSize);

        if (getTlX() < 0) {
            setTlX(mapSize + getTlX());
        }
        if (getTlY() < 0) {
            setTlY(0);
        }
    }

    public final int getTlX() {
        return tlX;
    }

    public void setTlX(int tlX) {
        this.tlX = tlX;
    }

    public final int getTlY() {
        return tlY;
    }

    public void setTlY(int tlY) {
        this.tlY = tlY;
    }

    public int getBrX() {
        return brX;
    }

    public final void setBrX(int brX) {
        this.brX = brX;
    }

    public int getBrY() {
        return brY;
    }

    public final void setBrY(int brY) {
        this.brY = brY;
    }

    public boolean intersectsLine(Point from, Point to) {
        int minY = Math.min(from.getY(), to.getY());
        // Quick rejections use the segment's bounding box and assume tl <= br on both axes.
        if (minY > getBrY())
            return false;

        int maxY = Math.max(from.getY(), to.getY());
        if (maxY < getTlY())
            return false;

        int minX = Math.min(from.getX(), to.getX());
        if (minX > getBrX())
            return false;

        int maxX = Math.max(from.getX(), to.getX());
        if (maxX < getTlX())
            return false;

        if (contains(from))
            return true;

        if (contains(to))
            return true;

        // vertical line:
        if (from.getX() == to.getX()) {
	        // A vertical segment has no finite slope, so it is tested against the top and bottom
	        // edges directly.
	        if (getBrY() >= minY && getBrY() <= maxY)
	            return true;
	        if (getTlY() >= minY && getTlY() <= maxY)
	            return true;
        }

        // horizontal line:
        if (from.getY() == to.getY()) {
	        if (getBrX() >= minX && getBrX() <= maxX)
	            return true;
	        if (getTlX() >= minX && getTlX() <= maxX)
	            return true;
	    } else {
		    // A horizontal segment never gets here, so m is never zero and dividing by m is
		    // defined.
		    float m = (float)(to.getY() - from.getY()) / (float)(to.getX() - from.getX());
		    float c = from.getY() - m * from.getX();
		
		    // y and yR are where the line meets the left and right edges, and x and xB where it
		    // meets the top and bottom edges.
		    int y = MapMath.round(m * tlX + c);
		    int x = MapMath.round((tlY - c) / m);
		    int yR = MapMath.round(m * brX + c);
		    int xB = MapMath.round((brY - c) / m);
		
		    if (y >= getTlY() && y <= getBrY()) {
		        return true;
		    }
		
		    if (x >= getTlX() && x <= getBrX()) {
		        return true;
		    }
		
		    if (yR >= getTlY() && yR <= getBrY()) {
		        return true;
		    }
		
		    if (xB >= getTlX() && xB <= getBrX()) {
		        return true;
		    }
		}

        return false;
    }
}
