// Stand-in for com.nokia.mid.ui.DirectUtils of the phone's UI API, a device API that no package
// registry serves. Only the members that the code calls; images are made through lcdui's Image.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /**
     * A mutable image filled with the colour. lcdui's mutable images have no alpha channel, so
     * the colour's alpha byte is dropped and the image is opaque.
     */
    public static Image createImage(int width, int height, int argbColor) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argbColor);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        return Image.createImage(imageData, imageOffset, imageLength);
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
