/*
 * Holds one cached item's bytes, keyed by provider name, zoom, column and row, together with an
 * absolute expiry time, a hit counter and a flag marking whether it has been stored on disk. The
 * key, expiry and data reference are fixed at construction; only the hit count and on-disk flag
 * change.
 */
package com.nokia.maps.impl.cache;

/**
 * Cached object represents a single stored item.
 * @see FileCache
 */

public class CachedObject {

    // data fields
    private final String m_provider ;
    private final int m_zoom ;
    private final int m_column ;
    private final int m_row ;
    private final long expiryTime ;
    private final byte data[] ;
    private int hitCount ;
    private boolean onDisk ;


    /**
     * Creates a new instance of CachedObject. The object is complete and
     * ready to return to consumer.
     */
    public CachedObject( long expiryTime,
                         String provider, int zoom,
                         int column, int row, byte[] data) {

        this.expiryTime = expiryTime ;
        this.m_provider = provider ;
        this.m_zoom = zoom ;
        this.m_row = row ;
        this.m_column = column ;
        this.data = data ;
        // Counting starts at 1; CacheParent.add also increments right after construction, so a
        // freshly added object reports 2.
        this.hitCount = 1;
        this.onDisk =  false ;
    }

    public int getHitCount() {
        return hitCount ;
    }

    public void incementHitCount() {
        hitCount++ ;
    }

    public boolean isValid(long currentTime) {

        boolean retVal = true ;

        // Strict comparison: with expiry 1000, current time 1000 is still valid and 1001 is not.
        if (getExpiryTime() < currentTime) {
            retVal = false ;
        }
        return retVal ;
    }

    /**
     * Compares keys only; expiry, data and hit count are ignored.
     */
    public boolean describesSame( CachedObject other ) {

       return describesSame(other.getProvider(), other.getZoom(),
                            other.getColumn(), other.getRow()) ;
    }

    public boolean describesSame(String provider, int zoom,
                                 int column, int row) {
        boolean retVal = true ;
        if (getZoom() != zoom) {
            retVal = false ;
        }
        else if (getRow() != row) {
            retVal = false ;
        }
       else if (getColumn() != column) {
            retVal = false ;
        }
       else if (!m_provider.equalsIgnoreCase(provider)) {
            retVal = false ;
        }
        return retVal ;
    }

    public byte[] getData() {
        return data ;
    }

    public String getProvider() {
        return m_provider ;
    }

    public int getZoom() {
        return m_zoom ;
    }

    public int getColumn() {
        return m_column ;
    }

    public int getRow() {
        return m_row ;
    }

    public long getExpiryTime() {
        return expiryTime ;
    }

    public boolean isOnDisk() {
        return onDisk ;
    }

    public void setOnDisk(boolean onDisk) {
        this.onDisk = onDisk ;
    }
}
