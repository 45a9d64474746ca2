/*
 * Shared pixel helpers for map rendering, reached through one lazily created instance. The
 * constructor picks the renderer once, using the DirectUtils path only when useDirectUtils passes,
 * and alphaBlendImages, paintMapCanvas and both createImage methods delegate to it. The other
 * methods work on ARGB int arrays read with getRGB: rescaling a background for zoom steps,
 * blending overlays onto tiles, building a tinted balloon marker and caching a background tile
 * filled with NO_TILE_COLOR.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.core.ClassCheck;
import com.nokia.maps.core.Log;
import com.nokia.maps.impl.utils.GlobalConfig;
import com.nokia.maps.map.MapComponent;
import com.nokia.maps.map.MapDisplay;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageHelpers {

    private static ImageHelpers instance;
    private static final String DIRECT_UTILS_NAME = "com.nokia.mid.ui.DirectUtils";

    private final TileRenderer renderer;

    /**
     * Creates the instance on the first call; later calls return the same object, so the renderer
     * chosen in the constructor stays for its lifetime.
     */
    public static ImageHelpers getInstance(){
        if(instance == null){
            instance = new ImageHelpers();
        }
        return instance;
    }


    /**
     * Fill colour for the border left empty by renderZoomOutMap and for the cached background
     * tile.
     */
    private static final int NO_TILE_COLOR = 0xb0b0b0;


    private ImageHelpers() {
        if (useDirectUtils()) {
            renderer = new DirectUtilsRenderer();
        } else {
            renderer = new IntTargetRenderer();
        }
    }

    public long getMemoryRequiredForZoom(int zoomLevel, int tileSize) {
        // The 16L makes the product long, so large sizes do not overflow int; zoomLevel 3 and
        // tileSize 256 give 12288.
        return 16L * tileSize * zoomLevel;
    }

    /**
     * Shrinks the image to half size in its centre and leaves the border filled with
     * NO_TILE_COLOR. With width 240, startILoop is 60 and endILoop 179, so destination columns 60
     * to 178 take source columns 0, 2, ..., 236; rows follow the same scheme. A null image gives
     * null.
     */
    public Image renderZoomOutMap(Image currentBackGroundImage, int imageFinalTileZoom) {
        if (currentBackGroundImage == null) {
            return null;
        }
        final int currentBackGroundWidth = currentBackGroundImage.getWidth();
        final int currentBackGroundHeight = currentBackGroundImage.getHeight();
        final int[] arrayNewZoom = new int[currentBackGroundWidth * currentBackGroundHeight];
        final int[] arrayOldZoom = new int[currentBackGroundWidth * currentBackGroundHeight];
        final Image newCurrentBackGroundImage = Image.createImage(currentBackGroundWidth, currentBackGroundHeight);
        final Graphics newBackGraphics = newCurrentBackGroundImage.getGraphics();
        newBackGraphics.setColor(NO_TILE_COLOR);
        newBackGraphics.fillRect(0, 0, currentBackGroundWidth, currentBackGroundHeight);
        newCurrentBackGroundImage.getRGB(arrayNewZoom, 0, currentBackGroundWidth, 0, 0, currentBackGroundWidth, currentBackGroundHeight);
        currentBackGroundImage.getRGB(arrayOldZoom, 0, currentBackGroundWidth, 0, 0, currentBackGroundWidth, currentBackGroundHeight);
        int i, j;
        int jIndex = 0;
        final int startJLoop = currentBackGroundHeight / 4;
        final int endJLoop = currentBackGroundHeight - startJLoop - 1;
        final int startILoop = currentBackGroundWidth / 4;
        final int endILoop = currentBackGroundWidth - startILoop - 1;
        final int skipI = 2;
        for (j = startJLoop; j < endJLoop; j++) {
            int iIndex = 0;
            for (i = startILoop; i < endILoop; i++) {
                arrayNewZoom[j * currentBackGroundWidth + i] = arrayOldZoom[jIndex * currentBackGroundWidth + iIndex];
                iIndex = iIndex + skipI;
            }
            jIndex = jIndex + 2;
        }

        return Image.createRGBImage(arrayNewZoom, currentBackGroundWidth, currentBackGroundHeight, false);

    }

    /**
     * Enlarges the central half of the image to full size: destination pixel (i, j) copies source
     * pixel (startILoop + i / 2, startJLoop + j / 2), so each source pixel fills a 2 by 2 block.
     * With width 240, source columns 60 to 179 are used. A null image gives null.
     */
    public Image renderZoomInMap(Image currentBackGroundImage) {
        if (currentBackGroundImage == null) {
            return null;
        }
        final int currentBackGroundWidth = currentBackGroundImage.getWidth();
        final int currentBackGroundHeight = currentBackGroundImage.getHeight();
        final int[] arrayNewZoom = new int[currentBackGroundWidth * currentBackGroundHeight];
        final int[] arrayOldZoom = new int[currentBackGroundWidth * currentBackGroundHeight];
        currentBackGroundImage.getRGB(arrayOldZoom, 0, currentBackGroundWidth, 0, 0, currentBackGroundWidth, currentBackGroundHeight);
        int i, j, rowOffset;
        final int startJLoop = currentBackGroundHeight / 4;
        final int startILoop = currentBackGroundWidth / 4;
        for (j = 0; j < currentBackGroundHeight; j++) {
            rowOffset = j / 2;
            for (i = 0; i < currentBackGroundWidth; i++) {
                final int columnOffset = i / 2;
                arrayNewZoom[j * currentBackGroundWidth + i] = arrayOldZoom[(startJLoop + rowOffset) * currentBackGroundWidth + (startILoop + columnOffset)];
            }
        }

        return Image.createRGBImage(arrayNewZoom, currentBackGroundWidth, currentBackGroundHeight, false);

    }

    /**
     * Reads background as a square of its height, so top must hold at least size * size pixels;
     * the result is built without alpha processing.
     */
    public Image alphaBlendOpaqueBackground(Image background, int[] top) {
        int size = background.getHeight();
        int[] rgb = new int[size * size];
        background.getRGB(rgb, 0, size, 0, 0, size, size);
        alphaBlendOpaqueBackground(rgb, top);
        return Image.createRGBImage(rgb, size, size, false);
    }

    /**
     * The pixels of top are blended as the source onto the pixels of background. Both images are
     * taken as squares with the height of background.
     */
    public Image alphaBlendOpaqueBackground(Image background, Image top) {
        int size = background.getHeight();
        int[] topRgb = new int[size * size];
        int[] backgroundRgb = new int[size * size];
        top.getRGB(topRgb, 0, size, 0, 0, size, size);
        background.getRGB(backgroundRgb, 0, size, 0, 0, size, size);
        alphaBlendOpaqueBackground(backgroundRgb, topRgb);
        return Image.createRGBImage(backgroundRgb, size, size, false);
    }

    /**
     * Blends src over dst in place across dst.length, so src needs at least as many entries. Each
     * channel moves from dst toward src by alpha / 256 of the difference: alpha 128, sb 255 and db
     * 0 give b = (128 * 255) >> 8 = 127. The result carries no alpha bits.
     */
    public void alphaBlendOpaqueBackground(int[] dst, int[] src) {
        for (int x = 0; x < dst.length; x++) {
            final int alpha = (src[x] >> 24) & 0xFF;

            if (alpha == 0) {
                continue;
            }

            if (alpha == 0xFF) {
                dst[x] = src[x];
            } else {
                final int sr = (src[x] >> 16) & 0xFF;
                final int sg = (src[x] >> 8) & 0xFF;
                final int sb = (src[x]) & 0xFF;

                final int dr = (dst[x] >> 16) & 0xFF;
                final int dg = (dst[x] >> 8) & 0xFF;
                final int db = (dst[x]) & 0xFF;

                int b = (db + ((alpha * (sb - db)) >> 8)) & 0xFF;
                // g and r stay at their shifted positions and are masked rather than shifted back;
                // with dg 0 and sg 255 at alpha 128, 32640 masked by 0xFF00 is 0x7F00, which is
                // 127.
                int g = ((dg << 8) + alpha * (sg - dg)) & 0xFF00;
                int r = ((dr << 16) + (alpha * (sr - dr) << 8)) & 0xFF0000;
                dst[x] = r | g | b;
            }
        }
    }

    public void alphaBlend(int[] dst, int[] src) {
        for (int x = 0; x < dst.length; x++) {
            dst[x] = alphaBlend(dst[x], src[x]);
        }
    }

    /**
     * Same per-channel blend, but the result alpha also moves from the destination alpha toward
     * the source alpha: with da 0 and alpha 128, (128 * 128) << 16 masked to the top byte yields
     * 64. The early returns skip the arithmetic for fully transparent and fully opaque sources.
     */
    public int alphaBlend(int dst, int src) {
        {
            final int alpha = (src >> 24) & 0xFF;

            if (alpha == 0) { // fully transparent
                return dst;
            }
            if (alpha == 0xFF) { // fully opaque
                return src;
            }

            final int sr = (src >> 16) & 0xFF;
            final int sg = (src >> 8) & 0xFF;
            final int sb = (src) & 0xFF;

            final int da = (dst >> 24) & 0xFF;
            final int dr = (dst >> 16) & 0xFF;
            final int dg = (dst >> 8) & 0xFF;
            final int db = (dst) & 0xFF;

            int b = (db + ((alpha * (sb - db)) >> 8)) & 0xFF;
            int g = ((dg << 8) + alpha * (sg - dg)) & 0xFF00;
            int r = ((dr << 16) + (alpha * (sr - dr) << 8)) & 0xFF0000;
            int a = ((da << 24) + (alpha * (alpha - da) << 16)) & 0xFF000000;
            return a | r | g | b;
        }
    }

    /**
     * Static cache shared by every caller; it is replaced whenever a different tile size is
     * requested.
     */
    private static Image bgTileImage = null;

    public Image getBgTileImage(int tilesize) {
        if (null == bgTileImage
                || bgTileImage.getHeight() != tilesize
                || bgTileImage.getWidth() != tilesize) {
            bgTileImage = Image.createImage(tilesize, tilesize);

            Graphics bgGraph = bgTileImage.getGraphics();
            bgGraph.setColor(NO_TILE_COLOR);
            bgGraph.fillRect(0, 0, tilesize, tilesize);
        }
        return bgTileImage;
    }


    /**
     * Tints the pixels of the first resource that pass the mask test with markerColor, clears the
     * rest to 0, then blends the second resource's pixels over them; the second image is read with
     * the first one's size. A failed load is logged and rethrown as RuntimeException.
     */
    public Image createBalloon(String resourcePercentagePath, String resourcePathMask, int markerColor) {
        try {
            Image percentageMarkerImage = Image.createImage(resourcePercentagePath);
            Image maskMarkerImage = Image.createImage(resourcePathMask);
            final int width = percentageMarkerImage.getWidth();
            final int height = percentageMarkerImage.getHeight();
            final int[] percentagePixels = new int[width * height];
            final int[] markerPixels = new int[width * height];
            percentageMarkerImage.getRGB(percentagePixels, 0, width, 0, 0, width, height);
            maskMarkerImage.getRGB(markerPixels, 0, width, 0, 0, width, height);

            for (int i = 0; i < percentagePixels.length; i++) {
                if ((0xFF00000 & percentagePixels[i]) != 0) {
                    percentagePixels[i] = markerColor;
                } else {
                    percentagePixels[i] = 0;
                }
            }
            alphaBlend(percentagePixels, markerPixels);
            // true keeps the alpha channel, so the cleared pixels stay transparent.
            return Image.createRGBImage(percentagePixels, width, height, true);
        }catch (IOException ex) {
            Log.log(1, "Failed to create balloon", ex);
            throw new RuntimeException("Failed to create marker " + ex.getMessage());
        }
    }


    private boolean useDirectUtils() {
        // All four checks must pass: the platform property differs from the toolkit string (a
        // missing property counts as different), GlobalConfig does not report Series 60,
        // ClassCheck finds the DirectUtils class, and the application context enables it.
        return !"SunMicrosystems_wtk".equals(System.getProperty("microedition.platform"))
                && !GlobalConfig.isSeries60()
                && null != ClassCheck.ClassForName(DIRECT_UTILS_NAME)
                && ApplicationContext.getInstance().isDirectUtilsEnabled();
    }

    public Image alphaBlendImages(Image background, Image top) {
        return renderer.alphaBlendImages(background, top);
    }

    public void paintMapCanvas(MapDisplay mapDisplay, MapComponent[] mapComponents, Graphics gc) {
        renderer.paintMapCanvas(mapDisplay, mapComponents, gc);
    }


    public Image createImage(byte[] data, int offset, int length) {
        return renderer.createImage(data, offset, length);
    }


    public Image createImage(int width, int height) {
        return renderer.createImage(width,height);
    }

    /**
     * Re-runs useDirectUtils and returns a new renderer on each call, separate from the one held
     * by this instance.
     */
    public TileRenderer createRendererInstance() {
        if (useDirectUtils()) {
            return new DirectUtilsRenderer();
        } else {
            return new IntTargetRenderer();
        }
    }
}
