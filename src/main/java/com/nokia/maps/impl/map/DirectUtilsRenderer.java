/*
 * Tile renderer that draws into an off-screen image made with DirectUtils, using one active ARGB
 * colour. init creates that image, and setColor chooses the colour and starts a fresh scratch
 * image. Triangles, arcs and strings are drawn in white on the scratch image; commit recolours its
 * opaque pixels with the colour and draws them onto the main image. fillRect and fillPolygon draw
 * straight onto the main image in the colour. init must run before setColor, and setColor must run
 * again after each commit before further scratch drawing.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.impl.map.object.MapMaxSizePoint;
import com.nokia.maps.impl.map.object.Points;
import com.nokia.maps.map.MapComponent;
import com.nokia.maps.map.MapDisplay;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtilsRenderer extends TileRenderer{
    private Image m_image = null;
    private int m_color;
    /*
     * Scratch image for shapes drawn in white; on commit it is tinted with m_color and drawn onto m_image.
     */
    private javax.microedition.lcdui.Image m_tmp = null;
    /**
     * Set by each scratch drawing call; commit composites the scratch image only when it is true.
     */
    private boolean m_tainted = false;

    public void init(int width, int height){
        // Created filled with ARGB 0, so areas not drawn stay fully transparent when blend draws
        // this image over another.
        m_image = DirectUtils.createImage(width, height, 0);
        m_color = 0;
    }

    /**
     * Drawing on the previous scratch image that has not been committed is discarded here.
     */
    public void setColor(int color){
        m_color = color;
        m_tainted = false;

        m_tmp = DirectUtils.createImage(m_image.getWidth(), m_image.getHeight(), 0);
    }

    public Image alphaBlendImages(javax.microedition.lcdui.Image target, javax.microedition.lcdui.Image image){
        target.getGraphics().drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        return target;
    }

    public javax.microedition.lcdui.Image createImage(byte[] buffer, int offset, int length){
        return DirectUtils.createImage(buffer, offset, length);
    }

    public void drawImage(javax.microedition.lcdui.Image image, int x, int y){
        m_image.getGraphics().drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public javax.microedition.lcdui.Image createImage(int width, int height){
        return DirectUtils.createImage(width, height, 0);
    }

    public javax.microedition.lcdui.Image blend(javax.microedition.lcdui.Image before){
        before.getGraphics().drawImage(m_image, 0, 0, Graphics.TOP | Graphics.LEFT);
        return before;
    }
    
    /**
     * Every pixel with nonzero alpha becomes exactly m_color and the rest become 0. Because the
     * image is created with alpha processing, the top byte of m_color sets the opacity: 0x80FF0000
     * gives half-transparent red wherever the scratch image was drawn.
     */
    public Image applyTransparency(Image image) {
        int[] rgbData = new int[image.getWidth()*image.getHeight()];
        image.getRGB(rgbData, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgbData.length; ++i) {
            int alpha = 0xff000000 & rgbData[i];
            if (alpha != 0) {
                rgbData[i] = m_color;
            } else {
                rgbData[i] = 0;
            }
        }
        return Image.createRGBImage(rgbData, image.getWidth(), image.getHeight(), true);
    }

    public void fillRect(int x, int y, int w, int h) {
        // The four corners go clockwise from the top-left, and the fill uses m_color as ARGB
        // directly.
        int px[] = {x, x+w, x+w, x};
        int py[] = {y, y, y+h, y+h};
        DirectUtils.getDirectGraphics(m_image.getGraphics()).fillPolygon(px,0,py,0,px.length,m_color);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        m_tainted = true;

        // The colour is white only so the drawn pixels are opaque; applyTransparency replaces them
        // with m_color at commit.
        m_tmp.getGraphics().setColor(0xFFFFFF);
        m_tmp.getGraphics().fillTriangle(x1, y1, x2, y2, x3, y3);
    }
    
    public void fillTriangle(Region region, int x1, int y1, int x2, int y2, int x3, int y3) {
        m_tainted = true;

        m_tmp.getGraphics().setColor(0xFFFFFF);
        
        Points pts = new Points();
        pts.add(new MapMaxSizePoint(x1, y1));
        pts.add(new MapMaxSizePoint(x2, y2));
        pts.add(new MapMaxSizePoint(x3, y3));        
        // The triangle is clipped to the region before filling, so the polygon can have more than
        // three vertices.
        Points clipped = pts.clipPolygonTo(region);
        
        // One extra slot repeats the first vertex to close the outline; a triangle clipped to a
        // quadrilateral gives five points.
        int px[] = new int[clipped.size()+1];
        int py[] = new int[clipped.size()+1];
        for(int i = 0; i < clipped.size(); i++){
            px[i] = clipped.get(i).getX();
            py[i] = clipped.get(i).getY();
        }
        px[px.length-1] = px[0];
        py[py.length-1] = py[0];
        DirectUtils.getDirectGraphics(m_tmp.getGraphics()).fillPolygon(px,0,py,0,px.length,0xFFFFFFFF);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){
        Log.log(12, "DirectUtils:fillArc");
        m_tainted = true;
        m_tmp.getGraphics().setColor(0xFFFFFF);
        m_tmp.getGraphics().fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillPolygon(Points points, int anchorOffset, int originX, int originY, int zoom){
        Log.log(12, "DirectUtils:fillPolygon");

        // Points are read at zoom. x is shifted by anchorOffset - originX and y by -originY. This
        // draws straight onto m_image, so commit is not needed.
        int px[] = new int[points.size()];
        int py[] = new int[points.size()];
        for(int i = 0; i < points.size(); i++){
            px[i] = points.get(i).getX(zoom) - originX + anchorOffset;
            py[i] = points.get(i).getY(zoom) - originY;
        }
        DirectUtils.getDirectGraphics(m_image.getGraphics()).fillPolygon(px,0,py,0,px.length,m_color);
    }


    public void drawString(String string, int x, int y, int anchor){
        m_tainted = true;
        m_tmp.getGraphics().setColor(0xFFFFFF);
        m_tmp.getGraphics().drawString(string, x, y, anchor);
    }

    public void commit() {
        if (m_tainted) {
            drawImage(applyTransparency(m_tmp), 0, 0);
        }
        m_tainted = false;
        // The scratch image is dropped, so a scratch drawing call before the next setColor has no
        // image to draw on.
        m_tmp = null;
    }

    public void paintMapCanvas(MapDisplay display, MapComponent[] mapComponents,
            Graphics g) {
        
        // The display is painted first and the components follow in array order, so later
        // components cover earlier ones.
        display.paint(g);
        for (int i = 0; i < mapComponents.length; i++) {
            mapComponents [i].paint(g);
        }
    }
}
