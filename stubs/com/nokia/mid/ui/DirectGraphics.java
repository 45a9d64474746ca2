// Stand-in for com.nokia.mid.ui.DirectGraphics of the phone's UI API, a device API that no package
// registry serves. Only the member that the code calls, drawing on the lcdui Graphics it wraps.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Fills the polygon, concave ones too, by scanlines with the even-odd rule: a pixel is filled
     * when its centre lies inside. lcdui Graphics has no alpha, so the colour's alpha byte is
     * dropped.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
            int argbColor) {
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        g.setColor(argbColor);
        int[] crossings = new int[nPoints];
        for (int y = top; y < bottom; y++) {
            double cy = y + 0.5;
            int n = 0;
            for (int i = 0; i < nPoints; i++) {
                int j = (i + 1 == nPoints) ? 0 : i + 1;
                double y1 = yPoints[yOffset + i];
                double y2 = yPoints[yOffset + j];
                if ((y1 <= cy) != (y2 <= cy)) {
                    double x1 = xPoints[xOffset + i];
                    double x2 = xPoints[xOffset + j];
                    // first pixel whose centre is right of the crossing
                    int x = (int) Math.ceil(x1 + (cy - y1) * (x2 - x1) / (y2 - y1) - 0.5);
                    int k = n++;
                    for (; k > 0 && crossings[k - 1] > x; k--) {
                        crossings[k] = crossings[k - 1];
                    }
                    crossings[k] = x;
                }
            }
            for (int k = 0; k + 1 < n; k += 2) {
                if (crossings[k + 1] > crossings[k]) {
                    g.fillRect(crossings[k], y, crossings[k + 1] - crossings[k], 1);
                }
            }
        }
    }
}
