/*
 * Tracks the download and render state of one screen tile and the images shown for it, with state
 * changes guarded by m_lock. restartDownload starts a fresh build, setImage takes progressive
 * images while downloading, and setFinalImage or setComplete finishes the build. forceReload and
 * stopDownloading reset the tile so that another build can start. The last finished image is kept
 * in m_prevImage and shown in preference to the one being built, so a reload does not blank the
 * tile. Screen position, squared distance from centre and the list of drawn objects are also kept.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.utils.GlobalConfig;
import com.nokia.maps.map.MapObject;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class represents on screen quad of the map. If not all whole map fits
 * the screen, the map is partitioned into quads with size of MapDisplayTile.
 */
public class MapDisplayTile {
    /**
     * Screen position, the only coordinates that change. copyNewXandY updates them while column,
     * row, zoom and seq stay fixed.
     */
    private int x;
    private int y;
    private final int m_column;
    private final int m_row;
    private final int m_zoom;
    private final int m_seq;
    /**
     * Squared distance from the screen centre. Until set, it reads as Long.MAX_VALUE.
     */
    private long m_sqDistFromCenter;

    /**
     * Level last rendered, or -1 when nothing is rendered. restartDownload starts only while this
     * is negative.
     */
    private int m_level;
    private boolean downloading;
    private boolean complete;
    /**
     * Set when a build starts or a reload is forced, and cleared on completion or stop. reloadTile
     * reads it.
     */
    private boolean m_invalid;

    private Image m_image;
    /**
     * Last finished image, which getDisplayImage shows in place of the image being built.
     */
    private Image m_prevImage;

    /**
     * Objects drawn on this tile, or null after a reset, in which case containsObject returns
     * false.
     */
    private Vector m_objects;
    private final Object m_lock = new Object();

    public MapDisplayTile(final int x, final int y, final int column, final int row, final int zoom, final int seq) {
        this.x = x;
        this.y = y;
        m_column = column;
        m_row = row;
        m_zoom = zoom;
        m_level = -1;
        m_seq = seq;
        downloading = false;
        m_sqDistFromCenter = Long.MAX_VALUE;
    }

    public void forceReload() {
        // Keeping the finished image lets the old picture stay on screen until the rebuild
        // completes.
        if(complete)
            m_prevImage = m_image;
        m_invalid = true;
        m_image = null;
        complete = false;
        m_objects = null;
        m_level = -1;
        // Clearing downloading makes setImage and setFinalImage ignore images from a build that
        // was still running when this reload happened.
        downloading = false;
    }
    
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getColumn() {
        return m_column;
    }

    public int getRow() {
        return m_row;
    }

    public int getZoom() {
        return m_zoom;
    }
    
    public Image getDisplayImage() {
        // When free memory falls below the critical threshold, the kept previous image is dropped
        // and the partial image, possibly null, is shown instead.
        if (GlobalConfig.getCriticalMemoryThreshold() > GlobalConfig.getFreeMemory()) {
            m_prevImage = null;
        }

        if (null != m_prevImage)
            return m_prevImage;
        return m_image;
    }

    public Image getImage() {
        return m_image;
    }

    public void setComplete() {
        Log.log(8, "setComplete tile", m_level, m_column, m_row);
         synchronized (m_lock) {
              // The finished image becomes the display image that later reloads keep showing.
              m_prevImage = m_image;
              downloading = false;
              m_invalid = false;
              complete = true;
          }
    }

    /**
     * Like setImage, a tile reloaded while its image was made keeps its reload mark and is not
     * completed, so that it is built again.
     */
    public void setFinalImage(final Image image, final int level) {
        Log.log(8, "setFinalImage tile", level, m_column, m_row);
        synchronized (m_lock) {
            // Images arriving after stopDownloading or forceReload are discarded here.
            if (downloading) {
                setImage(image, level);
                setComplete();
            }
        }
    }

    public void setImage(final Image image, final int level) {
        Log.log(8, "setImage level", level, m_column, m_row);
        synchronized (m_lock) {
            if (downloading) {
                m_image = image;
                setLevelRendered(level);
            }
        }
    }

    public int getLevelRendered() {
        return m_level;
    }

    public synchronized void setLevelRendered(final int level) {
        synchronized (m_lock) {
            this.m_level = level;
        }
    }

    public boolean compare(final int column, final int row, final int zoom) {
        if (m_column != column)
            return false;
        if (m_row != row)
            return false;
        return m_zoom == zoom;
    }

    public boolean describesSameTile(MapDisplayTile tile) {
        if (tile.getColumn() != m_column)
            return false;
        if (tile.getRow() != m_row)
            return false;
        if (tile.getZoom() != m_zoom)
            return false;
        // The seq number must match as well here, unlike the MapTile overload, which checks only
        // column, row and zoom.
        if (tile.m_seq != m_seq)
            return false;
        return true;
    }

    public boolean describesSameTile(MapTile tile) {
        if (tile.getColumn() != m_column)
            return false;
        if (tile.getRow() != m_row)
            return false;
        if (tile.getZoom() != m_zoom)
            return false;
        return true;
    }

    public long getDistFromCenter() {
        return m_sqDistFromCenter;
    }

    public void setDistFromCenter(long sqDistFromCenter) {
        this.m_sqDistFromCenter = sqDistFromCenter;
    }

    public void copyNewXandY(MapDisplayTile tile) {
        Log.log(8, "copyNewXandY", m_level, m_column, m_row);
        Log.log(8, "copyNewXandY", downloading);
        Log.log(8, "copyNewXandY", complete);
        // Only position and distance are taken; download state, images and objects stay with this
        // tile.
        synchronized (m_lock) {
            x = tile.x;
            y = tile.y;
            m_sqDistFromCenter = tile.m_sqDistFromCenter;
        }
    }

    public boolean isComplete() {
        return complete;
    }

    private void setDownloading() {
        Log.log(8, "setDownloading tile", m_column, m_row);
        synchronized (m_lock) {
            m_level = -1;
            m_objects = null;
            downloading = true;
            complete = false;
            m_invalid = true;
        }
    }

    public boolean reloadTile() {
        Log.log(8, "reloadTile tile", m_level, m_column, m_row);
        synchronized (m_lock) {
            // A tile already marked invalid and idle is left alone and false is returned. A valid
            // tile, or one in the middle of a download, is reset.
            if (!m_invalid || downloading) {
                forceReload();
                return true;
            }
        }
        return false;
    }
    
    public boolean containsObject(final MapObject mo) {
        if (null != m_objects)
            return m_objects.contains(mo);
        return false;
    }

    public void setObjects(final Vector objects) {
        m_objects = objects;
    }

    public boolean restartDownload() {
        Log.log(8, "restartDownload isDownloading", downloading);
        Log.log(8, "restartDownload isComplete", complete);
        Log.log(8, "restartDownload tile", m_level, m_column, m_row);
        synchronized (m_lock) {
            // A build starts only from a reset state. For example, a tile after stopDownloading
            // (not downloading, not complete, level -1) restarts, while a complete one does not.
            final boolean start = !downloading && !complete && m_level < 0;

            if (start) {
                setDownloading();
            }
            return start;
        }
    }

    public void stopDownloading() {
        Log.log(8, "stopDownloading tile", m_level, m_column, m_row);
        synchronized (m_lock) {
            downloading = false;
            complete = false;
            // Clearing m_invalid and the level lets restartDownload begin again later.
            m_invalid = false;
            m_level = -1;
        }

    }

}
