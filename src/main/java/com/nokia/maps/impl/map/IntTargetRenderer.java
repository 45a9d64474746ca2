package com.nokia.maps.impl.map;

import com.nokia.maps.impl.map.data.MapData;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.impl.map.object.MapMaxSizePoint;
import com.nokia.maps.impl.map.object.Points;
import com.nokia.maps.map.MapComponent;
import com.nokia.maps.map.MapDisplay;
import com.nokia.maps.map.Point;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shapes are drawn with Graphics into an offscreen image, then commit folds them into the ARGB
 * buffer targetData. Images are blended into targetData directly.
 */
public class IntTargetRenderer extends TileRenderer {

    private Image image;
    private Graphics graphics;
    private int[] targetData;
    private int alphaChannel = 0;
    private int clearColor;

    /**
     * Must run before any other method; targetData holds one ARGB value per pixel.
     */
    public void init(int width, int height) {
        image = Image.createImage(width, height);
        graphics = image.getGraphics();
        targetData = new int[width * height];
    }

    /**
     * Clears the buffer to fully transparent for the new position.
     */
    public void setTopLeft(int x, int y, int z) {
        super.setTopLeft(x, y, z);

        for (int i = 0; i < targetData.length; i++) {
            targetData[i] = 0;
        }
    }

    public void setColor(int color) {
        // We only support whole image alpha, so we remember that and clean the image every time
        // we change color. Also we only actually use RGB for speed.
        alphaChannel = color & 0xff000000;
        color = color & 0xffffff;

        // The clear color is the inverse of the drawing color as the image holds it, so commit
        // can tell untouched pixels from drawn ones. It is read back, since MicroEmulator's
        // Graphics does not implement getDisplayColor.
        graphics.setColor(~color);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        int[] clear = new int[1];
        image.getRGB(clear, 0, 1, 0, 0, 1, 1);
        clearColor = clear[0] & 0xffffff;

        graphics.setColor(color);
    }

    /**
     * Call after drawing with each color. Pixels still equal to the clear color become
     * transparent, and the others get the stored alpha before being blended onto targetData.
     */
    public void commit() {
        int[] currentData = new int[targetData.length];
        image.getRGB(currentData, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // Crossmap the target array
        for (int i = 0; i < currentData.length; i++) {
            int pix = currentData[i] & 0xffffff;

            if (pix == clearColor) {
                currentData[i] = 0;
            } else {
                currentData[i] = alphaChannel | pix;
            }
        }

        ImageHelpers.getInstance().alphaBlend(targetData, currentData);
    }

    /**
     * Writes straight into targetData, clipped to the target. For x = -10 and a source width of
     * 50, source columns 10 to 49 land at target columns 0 to 39.
     */
    public void drawImage(Image src, int x, int y) {
        int width = src.getWidth();
        int height = src.getHeight();
        int startCol = 0;
        int startRow = 0;

        if (x < 0) {
            // Skip the pixels, otherwise the image will wrap around at x=0
            startCol = -x;
            if (startCol > src.getWidth()) {
                return;
            }
            width = width- startCol;

        }
        if ((x + startCol + width) > image.getWidth()) {
            // Shorten the image width, otherwise the image will wrap around at x=width
            width = image.getWidth() - x - startCol;
        }

        if (y < 0) {
            startRow = -y;
            height = height- startRow;
            if (startRow > src.getHeight()) {
                return;
            }
        }
        if ((y + startRow + height) > image.getHeight()) {
            height = image.getHeight()- y - startRow;
        }

        if (width <= 0 || height <= 0) {
            return;
        }

        int[] srcData = new int[width * height];
        src.getRGB(srcData, 0, width,
                startCol, startRow,
                width, height);

        int dstInd = Math.max(x, 0) + Math.max(y, 0) * image.getWidth();

        int srcInd = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                targetData[dstInd] = ImageHelpers.getInstance().alphaBlend(targetData[dstInd], srcData[srcInd]);

                dstInd++;
                srcInd++;
            }
            // Skip the rest of the target row to reach the start of the next one.
            dstInd += image.getWidth() - width;
        }
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Clips the triangle to the region, then fills it as a polygon with no offset at the maximum
     * zoom.
     */
    public void fillTriangle(Region regionClip, int x1, int y1, int x2, int y2, int x3, int y3) {
        Points triangle = new Points();
        triangle.add(new MapMaxSizePoint(x1, y1));
        triangle.add(new MapMaxSizePoint(x2, y2));
        triangle.add(new MapMaxSizePoint(x3, y3));

        triangle = triangle.clipPolygonTo(regionClip);
        fillPolygon(triangle, 0, 0, 0, MapData.getMaxZoom());
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public void drawString(String string, int x, int y, int anchor) {
        graphics.drawString(string, x, y, anchor);
    }


    public Image createImage(byte[] data, int offset, int length) {
        return Image.createImage(data, offset, length);
    }

    public Image createImage(int width, int height) {
        return Image.createRGBImage(new int[width * height], width, height, true);
    }

    public Image alphaBlendImages(Image background, Image top) {
        return ImageHelpers.getInstance().alphaBlendOpaqueBackground(background, top);
    }

    public Image blend(Image tile) {
        return ImageHelpers.getInstance().alphaBlendOpaqueBackground(tile, targetData);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    // Ear-clipping algorithm
    public void fillPolygon(Points points, int anchorOffset, int originX, int originY, int zoom) {
        Vector innerPoints = new Vector();
        points.getPoints(innerPoints, zoom);

        int count = 0;
        int size = innerPoints.size();
        int index = 0;
        // Twice the signed area: its sign tells the turn of a convex point from a reflex one.
        long area = 0;
        for (int i = 0; i < size; i++) {
            Point a = (Point) innerPoints.elementAt(i);
            Point b = (Point) innerPoints.elementAt((i + 1) % size);
            area += (long) a.getX() * b.getY() - (long) b.getX() * a.getY();
        }

        // Stops when fewer than three points remain, or when a full round of size points finds no
        // ear. count is reset after each ear, and index wraps around to the first point.
        while (size > 2 && count < size) {
            index %= size;
            int nextIndex = (index + 1) % size;
            // In Java, % keeps the sign, so index 0 gives -1 and is fixed up below.
            int previousIndex = (index - 1) % size;
            // Fix previous index to be equal to last point if indexCurrent is zero
            if (0 > previousIndex) {
                previousIndex = size - 1;
            }

            // Get previous, current and next point
            int currentX = ((Point) innerPoints.elementAt(index)).getX();
            int currentY = ((Point) innerPoints.elementAt(index)).getY();
            int nextX = ((Point) innerPoints.elementAt(nextIndex)).getX();
            int nextY = ((Point) innerPoints.elementAt(nextIndex)).getY();
            int previousX = ((Point) innerPoints.elementAt(previousIndex)).getX();
            int previousY = ((Point) innerPoints.elementAt(previousIndex)).getY();

            // Determine if next and previous points are on the same line
            long crossProduct = (long) (nextX - currentX) * (previousY - currentY) - (long) (nextY - currentY) * (previousX - currentX);
            // Collinear neighbours form no triangle, and a reflex point, turning against the area,
            // no ear; the point is skipped, not removed.
            if (0 == crossProduct || (crossProduct > 0) != (area > 0)) {
                index++;
                count++;
                continue;
            }

            // Check if any other point is inside the triangle we form by the three adjacent points
            int pointIndex = 0;
            while (pointIndex < size) {
                if (pointIndex != index && pointIndex != nextIndex && pointIndex != previousIndex) {
                    // Check if point is inside triangle
                    if (isInsideTriangle(
                            (Point) innerPoints.elementAt(previousIndex),
                            (Point) innerPoints.elementAt(index),
                            (Point) innerPoints.elementAt(nextIndex),
                            (Point) innerPoints.elementAt(pointIndex)) == true) {
                        break;
                    }
                }
                pointIndex++;
            }

            // Found an ear
            if (pointIndex == size) {
                fillTriangle(
                        currentX - originX + anchorOffset, currentY - originY,
                        nextX - originX + anchorOffset, nextY - originY,
                        previousX - originX + anchorOffset, previousY - originY);

                // Clip the polygon, remove the current point
                innerPoints.removeElementAt(index);
                size--;
                count = 0;
                continue;
            }
            count++;
            index++;
        }
    }

    public static boolean isInsideTriangle(Point firstPoint, Point secondPoint, Point thirdPoint, Point testPoint) {
        // Bounding box test first, as a cheap early rejection.
        if (testPoint.getX() < Math.min(firstPoint.getX(), Math.min(secondPoint.getX(), thirdPoint.getX()))) {
            return false;
        }
        if (testPoint.getX() > Math.max(firstPoint.getX(), Math.max(secondPoint.getX(), thirdPoint.getX()))) {
            return false;
        }
        if (testPoint.getY() < Math.min(firstPoint.getY(), Math.min(secondPoint.getY(), thirdPoint.getY()))) {
            return false;
        }
        if (testPoint.getY() > Math.max(firstPoint.getY(), Math.max(secondPoint.getY(), thirdPoint.getY()))) {
            return false;
        }

        // Edge vectors of the triangle
        int secondToThirdX = thirdPoint.getX() - secondPoint.getX();
        int secondToThirdY = thirdPoint.getY() - secondPoint.getY();
        int thirdToFirstX = firstPoint.getX() - thirdPoint.getX();
        int thirdToFirstY = firstPoint.getY() - thirdPoint.getY();
        int firstToSecondX = secondPoint.getX() - firstPoint.getX();
        int firstToSecondY = secondPoint.getY() - firstPoint.getY();
        // Vectors from each corner to the tested point
        int firstToTestX = testPoint.getX() - firstPoint.getX();
        int firstToTestY = testPoint.getY() - firstPoint.getY();
        int secondToTestX = testPoint.getX() - secondPoint.getX();
        int secondToTestY = testPoint.getY() - secondPoint.getY();
        int thirdToTestX = testPoint.getX() - thirdPoint.getX();
        int thirdToTestY = testPoint.getY() - thirdPoint.getY();

        int cross0 = secondToThirdX * secondToTestY - secondToThirdY * secondToTestX;
        int cross1 = firstToSecondX * firstToTestY - firstToSecondY * firstToTestX;
        int cross2 = thirdToFirstX * thirdToTestY - thirdToFirstY * thirdToTestX;

        // Inside if the point lies strictly on the same side of all three edges
        return (cross0 > 0 && cross1 > 0 && cross2 > 0) || (cross0 < 0 && cross1 < 0 && cross2 < 0);
    }

    /**
     * Components are painted after the map and in array order, so later ones end up on top.
     */
    public void paintMapCanvas(MapDisplay mapDisplay, MapComponent[] mapComponents, Graphics gc) {
         mapDisplay.paint(gc);

            for (int index = 0; index < mapComponents.length; index++) {
                mapComponents[index].paint(gc);
            }
    }
}
