package com.nokia.maps.impl.map.data;

import com.nokia.maps.impl.map.MapDisplayTile;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides the functionality to calculate the
 * correct placement of map tiles within the given boundaries.
 */
public class TileMapData extends MapData {

    public TileMapData(int minZoom, int maxZoom, int tileSize) {
        super(minZoom, maxZoom, tileSize);
    }

    /**
     * Creates a set of MapDisplayTile objects occupying the calculated display region.
     * Populates the vector with the new objects
     * @param tileList the vector to be populated with MapDisplayTile objects
     */
    public void calculateRequiredMapTiles(Vector tileList) {
        // The list is cleared first, because getUniqueSeqNo counts matching tiles already in it
        // and entries from an earlier call would skew those counts.
        tileList.setSize(0);
        // Work out the required tiles to cover the given region
        Region worldRegion = getWorldRegion();
        Region displayRegion = getDisplayRegion();
        int firstColumn = (worldRegion.getTlX() / getTileSize());
        int firstRow = (worldRegion.getTlY() / getTileSize());
        int xOffset = (worldRegion.getTlX() % getTileSize());
        int yOffset = (worldRegion.getTlY() % getTileSize());

        // One extra tile covers the partial tile that the offset creates. For example, with a tile
        // size of 256, a display width of 240 and xOffset 100, this gives 1 + 340/256 = 2 columns.
        int tilesX = 1 + ((displayRegion.getBrX() - displayRegion.getTlX() + xOffset) / getTileSize());
        int tilesY = 1 + ((displayRegion.getBrY() - displayRegion.getTlY() + yOffset) / getTileSize());
        int mapSpan = (1<<getZoom());
        for(int y=0;y<tilesY;y++ ) {
            for(int x=0;x<tilesX;x++ ) {
                int column = x+firstColumn;
                // Columns past the right edge of the world wrap around across the date line.
                if (column>=mapSpan) column = column % mapSpan;
                int row = y+firstRow;
                // Rows are never wrapped, so rows above or below the world are skipped.
                if(row<0 || row>= mapSpan) continue;
                // Counts the tiles with the same x, y and zoom already in the list, so a wrapped
                // duplicate gets a distinct value.
                int seqNo = getUniqueSeqNo(column, row, getZoom(), tileList);
                // Build the tile
                int xPos = (x)*getTileSize()+displayRegion.getTlX()-xOffset;
                int yPos = (y)*getTileSize()+displayRegion.getTlY()-yOffset;
                MapDisplayTile tile = new MapDisplayTile(xPos, yPos, column, row, getZoom(), seqNo);
                // This is the squared distance from the tile centre to the display centre. It is
                // held in long so the products do not overflow int.
                long dX = (xPos+getTileSize()/2)-(displayRegion.getBrX()+displayRegion.getTlX())/2;
                long dY = (yPos+getTileSize()/2)-(displayRegion.getBrY()+displayRegion.getTlY())/2;
                tile.setDistFromCenter(dX*dX+dY*dY);
                tileList.addElement(tile);
            }
        }
    }

    /**
     * Moves the world across the display pane.
     * @param dX the number of pixels to move horizontally
     * @param dY the number of pixels to move vertically
     */
    public synchronized void moveMap(int dX, int dY) {
        setMapOffsetX(getMapOffsetX()+dX);
        setMapOffsetY(getMapOffsetY()+dY);
        // Once the view centre passes either edge of the map, the offset is shifted by one map
        // width so it stays in range.
        if((getMapOffsetX()+getWidth()/2)>getMapSize()) {
            setMapOffsetX(getMapOffsetX() - getMapSize());
        } else if(getMapOffsetX()<-getWidth()/2) {
            setMapOffsetX(getMapOffsetX() + getMapSize());
        }
        super.moveMap(dX, dY);
    }

    private static int getUniqueSeqNo(int aX, int aY, int aZoom, Vector tileList) {
        int seqNo = 0;
        Enumeration en = tileList.elements();

        while (en.hasMoreElements()) {
            MapDisplayTile displayTile = (MapDisplayTile) en.nextElement();
            if (displayTile.compare(aX,aY,aZoom)) {
                seqNo++;
            }
        }
        return seqNo;
    }


}
