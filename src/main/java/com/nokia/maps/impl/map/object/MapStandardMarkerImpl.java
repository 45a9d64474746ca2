package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.impl.map.ImageHelpers;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapStandardMarker;
import com.nokia.maps.map.Point;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An object of this type is one of the supported graphical markers
 * displayed on the map surface at given GeoCoordinate coordinate.
 * This marker can also have optional text displayed on its image.
 *
 */
public final class MapStandardMarkerImpl extends ColoredMapObject
        implements MapStandardMarker {

    private Image balloon;
    private MapPixelBox pixBox;
    /**
     * Balloon images shared by all markers, keyed by color. Values are WeakReferences, so an image
     * no marker holds can be collected and is then rebuilt on demand.
     */
    private static final Hashtable balloonCache = new Hashtable();

    private GeoCoordinate coordinate;
    private int           shape;
    private final int     size;
    private String        text;
    private int           textColor = 0xBBFFFFFF;
    public static final   int DEFAULT_STANDARD_MARKER_COLOR = 0xFF1080DD;

    /**
     * Creates a marker at the specified coordinates, of the specified
     * size, with the specified accompanying text, and of the specified
     * shapeType. The size is the size of the drawn object in pixels.
     * The text is drawn horizontally centered on this object.
     *
     * @param coordinate    the coordinate where this marker should
     * be drawn on a map
     * @param size          size of the polygon in units of pixels.
     * @param markerText    text drawn on this object.
     * @param shapeType     the shape type of this marker
     * @param listener      the object which will be notified when a display of
     * this object needs to be updated on the MapViewer
     */
    public MapStandardMarkerImpl(GeoCoordinate coordinate,
                                 int size,
                                 String markerText,
                                 int shapeType,
                                 ObjectListener listener) {
        super(listener);

        this.coordinate = coordinate;
        this.size = size;
        this.text = markerText;

        pixBox = new MapPixelBox(coordinate, new Point(0, 0), 0, 0);
        // unknown shape types default to a balloon
        if(shapeType > 11 || shapeType < 4) {
            shapeType = 11;
        }
        // Only the balloon gets DEFAULT_STANDARD_MARKER_COLOR. Other shapes keep whatever color
        // the parent constructor set.
        if (shapeType == 11) {
            setColor(DEFAULT_STANDARD_MARKER_COLOR);
        }
        setTopObject(true);
        // setShapeType notifies the listener, so the listener already receives this object during
        // construction.
        setShapeType(shapeType);
        setBoundingBox(new GeoBoundingBox(coordinate));
    }

    /**
     * Sets the coordinate which this standard marker should mark on the
     * background.
     *
     * @param coordinate the coordinate which this standard marker should
     * mark on the background.
     */
    public void setCoordinate(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
        // pixBox must follow the coordinate, since hit tests and the drawn position come from it.
        pixBox.setReference(coordinate);
        getListener().objectChanged(this);
    }

    /**
     * Sets this standard marker's shape.
     *
     * @param shapeType the shape of this standard marker.
     */
    public void setShapeType(int shapeType) {
        // unknown shape types default to a balloon
        if(shapeType > 11 || shapeType < 4) {
            shapeType = 11;
        }
        if (11 == shapeType) {
            // The "balloon" shape
            pixBox.setAnchor(new Point(13, 32));
            // The image is rebuilt for the current color before its size is read into the pixel
            // box.
            createBalloon(getColor());
            pixBox.setPixelDimensions(balloon.getWidth(),balloon.getHeight());
        } else {
            // all other shapes
            pixBox.setAnchor(new Point(size / 2, size / 2));
            // Other shapes are anchored at their center and occupy size by size pixels.
            pixBox.setPixelDimensions(size,size);
        }

        shape = shapeType;
        getListener().objectChanged(this);
    }

    /**
     * Returns the value of the shape type of this standard marker.
     *
     * @return the shape type of this standard marker.
     */
    public int getShapeType() {
        return shape;
    }

    /**
     * Returns the value of the anchor of this standard marker. The anchor
     * defines center of this standard marker, relative this standard marker's
     * top-left screen corner coordinate.
     *
     * @return the anchor of this standard marker.
     */
    public Point getAnchor() {
        return pixBox.getAnchor();
    }

    /**
     * Sets the anchor coordinate of this standard marker. The anchor defines
     * center of this standard marker, relative this standard marker's
     * top-left screen corner coordinate.
     *
     * @param anchor the anchor of this standard marker.
     */
    public void setAnchor(Point anchor) {
        pixBox.setAnchor(anchor);
        getListener().objectChanged(this);
    }

    /**
     * Sets the string this marker should depict on its
     * graphical shape.
     *
     * @param text the string this standard marker should display.
     */
    public void setText(String text) {
        this.text = text;
        getListener().objectChanged(this);
    }

    /**
     * Returns the coordinate which this standard marker marks.
     *
     * @return the coordinate which this standard marker marks.
     */
    public GeoCoordinate getCoordinate() {
        return coordinate;
    }

    /**
     * Get the text this marker currently displays.
     * @return text (string) this marker currently displays, if any.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the color currently used to paint the marker's text.
     *
     * @return the color currently used to paint markers text
     */
    public int getTextColor() {
        return textColor;
    }

    public void getObjectsWithin(Region region, Vector stack, int z) {
        if(region.intersects(pixBox.getRegion(z))) {
            stack.addElement(this);
        }
    }

    private void render(TileRenderer renderer, Point txy) {
        if(shape == 9) {
            renderer.fillRect(txy.getX(), txy.getY(), size, size);
        } else if(shape == 10) {
            renderer.fillTriangle(
                txy.getX(),
                txy.getY(),
                txy.getX() + size,
                txy.getY(),
                txy.getX() + size / 2,
                txy.getY() + size
            );
        } else if(shape == 4) {
            // two overlapping triangles
            int step = size / 4;
            // Two opposite triangles, offset by a quarter of size. Example: size 20 gives step 5.
            // The upper triangle has its base at y+5 and apex at y+20, the lower one its base at
            // y+15 and apex at y.
            Point txy2 = new Point(txy);
            txy2.translate(0, step);

            // upper triangle
            renderer.fillTriangle(
                txy2.getX(),
                txy2.getY(),
                txy2.getX() + size,
                txy2.getY(),
                txy2.getX() + size / 2,
                txy2.getY() + step * 3
            );
            txy2.translate(0, step * 2);
            // lower triangle
            renderer.fillTriangle(
                txy2.getX(),
                txy2.getY(),
                txy2.getX() + size,
                txy2.getY(),
                txy2.getX() + size / 2,
                txy2.getY() - step * 3
            );
        } else if (shape == 5) {
            // Shapes 5 to 8 are regular polygons with 4, 8, 6 and 5 vertices and radius size / 2.
            drawRegularPolygon(renderer, txy, 4, size / 2);
        } else if (shape == 6) {
            drawRegularPolygon(renderer, txy, 8, size / 2);
        } else if (shape == 7) {
            drawRegularPolygon(renderer, txy, 6, size / 2);
        } else if (shape == 8) {
            drawRegularPolygon(renderer, txy, 5, size / 2);
        }
        if(text != null) {
            // Fills drawn so far are committed before the color switches to textColor.
            renderer.commit();
            renderer.setColor(textColor);
            // The string is placed at the shape's horizontal center and two thirds of size down.
            int textY = txy.getY() + (int) (size * .66);
            int textX = txy.getX() + size / 2;
            renderer.drawString(text, textX, textY, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    /**
     * Draws a regular polygon
     * @param renderer the renderer
     * @param txy the reference point. The other points are computed based on it
     * @param n number of vertices
     * @param r radius
     */
    private void drawRegularPolygon(TileRenderer renderer, Point txy, int n, double r) {
        Point txy2 = new Point(txy);
        // Vertices are placed around the center of the size by size box, not around txy itself.
        txy2.translate(this.size / 2, this.size / 2);

        // Drawn as a fan of n triangles from the center. Vertex i sits at angle i * 2π / n,
        // starting on the positive x axis.
        double step = 2 * Math.PI / n;
        for (int i = 0; i < n; i++) {
            double a1 = i * step;
            int x1 = (int) (r * Math.cos(a1) + 0.5);
            int y1 = (int) (r * Math.sin(a1) + 0.5);
            double a2 = a1 + step;
            int x2 = (int) (r * Math.cos(a2) + 0.5);
            int y2 = (int) (r * Math.sin(a2) + 0.5);
            renderer.fillTriangle(
                    txy2.getX(),
                    txy2.getY(),
                    txy2.getX() + x1,
                    txy2.getY() + y1,
                    txy2.getX() + x2,
                    txy2.getY() + y2
            );
        }
    }

    /**
     * Sets the color of this object.
     */
    public final void setColor(int color) {
        // keep the balloon image in sync with the color
        super.setColor(color);
        // The image is rebuilt on every color change, whatever the current shape, so balloon
        // always matches the color.
        createBalloon(color);
    }

    /**
     * Sets the color of this standard marker text.
     *
     * @param textColor the color to be used for this standard marker
     */
    public void setTextColor(int textColor) {

        this.textColor = textColor;
        getListener().objectChanged(this);
    }

    private void createBalloon(int color) {
        Image result = null;
        Integer key = new Integer(color);
        // An entry whose image was collected is dropped and rebuilt below under the same key.
        if(balloonCache.containsKey(key)) {
            Reference ref = (Reference)balloonCache.get(key);
            if(ref.get() == null) {
                balloonCache.remove(key);
            } else {
                result = (Image)ref.get();
            }
        }
        if(result == null) {
            // The new image is cached only weakly. The balloon field holds the strong reference
            // that keeps it alive.
            result = ImageHelpers.getInstance().createBalloon(
                    "/nma_res/mask.png", "/nma_res/marker.png", color);
            balloonCache.put(key, new WeakReference(result));
        }
        balloon = result;
    }

    public void renderOnTile(TileRenderer renderer, Vector stack) {
        if(isRenderedThisPass(stack)) {
            render(renderer);
        }
    }

    private void render(TileRenderer renderer, int xOff) {
        Region region = pixBox.getRegion(renderer.getZoom());
        Point txy = new Point(region.getTlX(), region.getTlY());
        // Converts the marker's pixel position at this zoom to tile-relative coordinates. xOff
        // adds the IDL shift.
        txy.translate(xOff - renderer.getTopLeftX(),
            -renderer.getTopLeftY());
        // Balloons commit inside renderBalloon, and only when text is drawn. Other shapes commit
        // here.
        if (shape == 11) {
            renderBalloon(renderer, txy);
        } else {
            renderer.setColor(getColor());
            render(renderer, txy);
            renderer.commit();
        }
    }

    private void render(TileRenderer renderer) {
        render(renderer, 0);

        // A marker overlapping the IDL at this zoom is drawn a second time, one map width to the
        // left.
        if(pixBox.crossesTheIdl(renderer.getZoom())) {
            render(renderer, -renderer.getMapSize());
        }
    }

    private void renderBalloon(TileRenderer renderer, Point txy) {
        if (balloon != null) {
            renderer.drawImage(balloon, txy.getX(), txy.getY());
        }
        if(text != null) {
            // Text is centered horizontally on the image and placed at half its height.
            int textY = txy.getY() + balloon.getHeight() / 2;
            int textX = txy.getX() + balloon.getWidth() / 2;
            renderer.setColor(textColor);
            renderer.drawString(text, textX, textY, Graphics.HCENTER | Graphics.BASELINE);
            renderer.commit();
        }
    }
}
