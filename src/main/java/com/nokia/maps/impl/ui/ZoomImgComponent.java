/*
 * Draws plus and minus zoom buttons at the right edge, centred vertically, and turns taps on them
 * into one-level zoom changes. Each button is an ImageArea whose highlighted image also records
 * that it is pressed. A press highlights the button under the pointer, and dragging off the button
 * clears the highlight. A release on a still-highlighted button steps the zoom within the map's
 * minimum and maximum. Images load as the component is created, and attach must run before paint
 * or hit tests because it sets the positions.
 */
package com.nokia.maps.impl.ui;

import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.impl.utils.CloseHelpers;
import com.nokia.maps.map.EventListener;
import com.nokia.maps.map.MapDisplay;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Zoom Buttons
 */
public class ZoomImgComponent 
        extends AbstractMapComponent
        implements EventListener
{
    private static final String PLUS = "zp_32_n.png";
    private static final String PLUS_HIGHTLIGHT = "zp_32_r.png";
    private static final String MINUS = "zm_32_n.png";
    private static final String MINUS_HIGHTLIGHT = "zm_32_r.png";
    private static final String PATH="/nma_res/";

    private static final int MARGIN = 4;

    /**
     * The gap between the two buttons, equal to one button height.
     */
    private int buttonDiff;

    private ImageArea plus = new ImageArea(createImage(PLUS), createImage(PLUS_HIGHTLIGHT));
    private ImageArea minus = new ImageArea(createImage(MINUS), createImage(MINUS_HIGHTLIGHT));

    int right;

    public ZoomImgComponent()
    {
        super("ZoomImgComponent", "1.0");
    }

    public void attach(MapDisplay map)
    {
        super.attach(map);

        // Example: with 32-pixel images on a map 320 high, mid is 160, so plus spans 112 to 144
        // and minus starts at 176, leaving a 32-pixel gap around the centre.
        buttonDiff = plus.image.getHeight();
        // Both buttons are drawn right-aligned to this edge, 4 pixels in from the display's right
        // side.
        right = map.getWidth() - MARGIN;
        int mid = map.getHeight() / 2;
        plus.top = mid - buttonDiff/2 - plus.image.getHeight();
        minus.top = mid + buttonDiff/2;
    }

    public void paint(Graphics g)
    {
        plus.paint(g);
        minus.paint(g);
    }

    public boolean isPlusPressed() {
        return plus.isPressed();
    }

    public boolean isMinusPressed() {
        return minus.isPressed();
    }

    public EventListener getEventListener()
    {
        return this;
    }

    public boolean pointerDragged(int x, int y)
    {
        // Reports the drag as handled for as long as a button is held, even while the pointer
        // stays on it.
        boolean modified = (plus.isPressed() || minus.isPressed());
        if( plus.isPressed() && !plus.contains(x, y) )
        {
            plus.released(x, y);
        }
        else if( minus.isPressed() && !minus.contains(x, y) )
        {
            minus.released(x, y);
        }
        return modified;
    }

    public boolean pointerPressed(int x, int y)
    {
        boolean modified = plus.pressed(x, y);
        if( !modified )
        {
            modified = minus.pressed(x, y);
        }
        return modified;
    }

    public boolean pointerReleased(int x, int y)
    {
        // Taken before the release clears the highlights, so a press that ends off its button is
        // still reported as handled.
        boolean events = (plus.isPressed() || minus.isPressed());
        int zoom = 1;
        // Plus is tried first. The value -1 is set before minus is known to match, but it is used
        // only when a button was actually released.
        boolean modified = plus.released(x, y);
        if( !modified )
        {
            modified = minus.released(x, y);
            zoom = -1;
        }
        if( modified )
        {
            int nextZoom = map.getZoomLevel();
            nextZoom += zoom;
            // A step that would leave the map's zoom range is dropped, though the tap is still
            // reported as handled.
            if (nextZoom >= map.getMinZoomLevel() && 
                nextZoom <= map.getMaxZoomLevel())
            {
                map.setZoomLevel(nextZoom, 0, 0);
            }
        }

        return modified || events;
    }

    public boolean keyPressed(int keyCode, int gameAction)
    {
        return false;
    }

    public boolean keyReleased(int keyCode, int gameAction)
    {
        return false;
    }

    public boolean keyRepeated(int keyCode, int gameAction, int count)
    {
        return false;
    }

    class ImageArea
    {
        public ImageArea(Image imageNormal, Image imageHighlight)
        {
            this.imageNormal = imageNormal;
            this.imageHighlight = imageHighlight;
            this.image = imageNormal;
        }

        Image imageNormal;
        Image imageHighlight;
        Image image;
        int top;

        public void paint(Graphics g)
        {
            g.drawImage(image, right, top, Graphics.TOP | Graphics.RIGHT);
        }

        /**
         * The bounds are strict, so a pointer exactly on the image border is outside. The image
         * spans right - width to right because it is right-anchored.
         */
        public boolean contains(int x, int y)
        {
            boolean contains = false;
            if( x < right && x > right - image.getWidth() &&
                y > top && y < top + image.getHeight() )
            {
                contains = true;
            }
            return contains;
        }

        /**
         * A press outside the button resets it to normal, which clears any stale highlight.
         */
        public boolean pressed(int x, int y)
        {
            if( contains(x,y) )
            {
                image = imageHighlight;
                return true;
            }
            else
            {
                image = imageNormal;
            }
            return false;
        }

        /**
         * Always clears the highlight, and returns true only if the button was pressed and the
         * pointer is still inside.
         */
        public boolean released(int x, int y)
        {
            boolean r = (image == imageHighlight && contains(x,y));

            image = imageNormal;

            return r;
        }

        public boolean isPressed()
        {
            return image == imageHighlight;
        }

    }

    /**
     * Runs from the field initializers, so a missing resource makes construction fail with
     * IllegalArgumentException.
     */
    public Image createImage(String name)
    {
        InputStream is = getClass().getResourceAsStream(PATH+name);
        if(null == is)
        {
            throw new IllegalArgumentException("resource not found: "+name);
        }
        return createImageFromStream(is);
    }

    /**
     * Turns a decoding IOException into a RuntimeException. The finally block closes the stream on
     * success and on failure.
     */
    public static Image createImageFromStream(InputStream is)
    {
        Image rc = null;
        try
        {
            rc = Image.createImage(is);
        }
        catch(IOException ioe)
        {
            throw new RuntimeException("zoom icon error: "+ioe); // convert
        }
        finally
        {
            CloseHelpers.closeIgnoreErrors(is);
        }

        return rc;
    }

}
