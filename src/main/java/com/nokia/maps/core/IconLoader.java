package com.nokia.maps.core;

import javax.microedition.lcdui.Image;

/**
 * Loads icon images and scales them.
 */
public class IconLoader {

    private static IconLoader instance;

    public static synchronized IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }

    /**
     * Loads an http or https URI over the network and anything else as a resource path. Returns
     * null when the image cannot be loaded.
     */
    public Image loadImage(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                byte[] data = new HttpUtils().downloadUrlData(uri, null);
                return Image.createImage(data, 0, data.length);
            }
            return Image.createImage(uri);
        } catch (Throwable t) {
            Log.log(66, "Icon not loaded:", uri);
            return null;
        }
    }

    /**
     * Returns the image resized by factor (nearest pixel, alpha kept), at least 1x1. Null gives
     * null.
     */
    public Image scaleImage(Image src, double factor) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int nw = Math.max(1, (int) (w * factor + 0.5));
        int nh = Math.max(1, (int) (h * factor + 0.5));
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        int[] out = new int[nw * nh];
        for (int y = 0; y < nh; y++) {
            int row = (y * h / nh) * w;
            for (int x = 0; x < nw; x++) {
                out[y * nw + x] = in[row + x * w / nw];
            }
        }
        return Image.createRGBImage(out, nw, nh, true);
    }
}
