/*
 * Abstract drawing surface for map tiles. Subclasses supply the drawing primitives, image creation
 * and blending, and canvas painting. This base class keeps the shared view state: the top-left
 * position, the current and maximum zoom, and the tile size. getMapSize derives the world size in
 * pixels from that state.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.impl.map.object.Points;
import com.nokia.maps.map.MapComponent;
import com.nokia.maps.map.MapDisplay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TileRenderer {
    
    private int          m_topLeftX         = 0;
    private int          m_topLeftY         = 0;
    private int          m_zoom             = 0;
    private int          m_maxZoom          = 0;
    /**
     * Stays 0 until setTileSize is called, so getMapSize returns 0 before then.
     */
    private int          m_tileSize         = 0;

    
    public abstract void init(int width, int height);
    
    /**
     * Overwrites the zoom as well as the position, so this method and setZoom both change what
     * getZoom and getMapSize return.
     */
    public void setTopLeft(int x, int y, int zoom) {
    	m_topLeftX = x;
    	m_topLeftY = y;
    	m_zoom = zoom;
    }
    
    public abstract void setColor(int color);
    
    public abstract void commit();
    
    public abstract void drawImage(Image image, int x, int y);

	public final int getTopLeftX() {
	    return m_topLeftX;
	}

	public final int getTopLeftY() {
	    return m_topLeftY;
	}
	
	public abstract Image blend(Image tile);

	public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

	public abstract void fillRect(int x, int y, int width, int height);

	public abstract void fillTriangle(Region targetRegion, int p1x,
			int p1y, int p2x, int p2y, int p3x, int p3y);

	public abstract void fillTriangle(int p1x, int p1y, int p2x, int p2y,
			int p3x, int p3y);

	public abstract void drawString(String string, int x, int y, int anchor);

	public abstract void fillPolygon(Points points, int anchorOffset, int originX, int originY,
			int zoom);

	public abstract void paintMapCanvas(MapDisplay mapDisplay, MapComponent[] mapComponents, Graphics g);

	public abstract Image createImage(byte[] data, int offset, int length);
	
	public abstract Image createImage(int width, int height);
	
	public abstract Image alphaBlendImages(Image background, Image top);
	
	public final int getZoom() {
        return m_zoom;
    }
	
	public final void setZoom(int zoom) {
        this.m_zoom = zoom;
    }
	
	public final int getMaxZoom() {
        return m_maxZoom;
    }
	
	public final void setMaxZoom(int zoom) {
        this.m_maxZoom = zoom;
    }

    public final int getTileSize() {
        return m_tileSize;
    }

    public final void setTileSize(int tileSize) {
        this.m_tileSize = tileSize;
    }

    /**
     * The size doubles with each zoom level: zoom 3 with 256-pixel tiles gives (1 << 3) * 256 = 8
     * * 256 = 2048 pixels.
     */
    public final int getMapSize() {
        return (1 << m_zoom) * m_tileSize;
    }
}
