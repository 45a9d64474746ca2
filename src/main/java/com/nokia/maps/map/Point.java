package com.nokia.maps.map;

/**
 * The Point class represents a pixel position, an (x, y) pair of integers.
 */
public class Point
{
    /**
     * Creates a point at (0, 0).
     */
    public Point()
    {
    }

    /**
     * Creates a point at (x, y).
     *
     * @param x X coordinate
     * @param y Y coordinate
     */
    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a copy of a point.
     *
     * @param p Point to be copied
     */
    public Point(Point p)
    {
        this(p.getX(), p.getY());
    }

    /**
     * @return X coordinate
     */
    public int getX()
    {
        return x;
    }

    /**
     * @return Y coordinate
     */
    public int getY()
    {
        return y;
    }

    /**
     * @param x New X coordinate
     */
    public void setX(int x)
    {
        this.x = x;
    }

    /**
     * @param y New Y coordinate
     */
    public void setY(int y)
    {
        this.y = y;
    }

    /**
     * Moves the point by (dx, dy).
     *
     * @param dx Change of the X coordinate
     * @param dy Change of the Y coordinate
     */
    public void translate(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    private int x;
    private int y;
}
