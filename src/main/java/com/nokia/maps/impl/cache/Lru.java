package com.nokia.maps.impl.cache;

import com.nokia.maps.impl.utils.GlobalConfig;

/**
 * Memory-based least recently used on heap implementation.
 * It also performs lazy expiry together with the LRU bookkeeping.
 */
public class Lru {

    /**
     * Entries sit without holes from oldest to newest. lastPosition holds the newest, and the slot
     * after it (wrapping) is empty or holds the oldest.
     */
    private final CachedObject[] ringBuffer;
    private int                  lastPosition;
    private int                  batchSize;
    private static final int     MIN_HITCOUNT = 2;

    public Lru(final int capacity, final int batchSize)
    {
        ringBuffer   = new CachedObject[capacity];
        // Starts at the last index so the first insert lands in slot 0. Capacity must be at least
        // 1.
        lastPosition = ringBuffer.length-1;
        this.batchSize   = batchSize;
    }

    /** Retrieves a cached object from the inmemory cache.
     * It is lazily expired here, i.e. when trying to access it.
     * The Lru is also intrinsic to this method, since the
     * found object is removed and re-added to the cache for
     * a successful find operation.
     * All this parameters of this method are themselves part
     * of the CachedObject like (getProvider(), getRow() etc.)
     * but this way faster comparison is allowed.
     */
    public synchronized CachedObject get(final String provider,
                                         final int    zoom,
                                         final int    column,
                                         final int    row)
    {
        CachedObject result = null;
        final long current = System.currentTimeMillis();
        for (int i=0; i<ringBuffer.length; i++)
            if (null != ringBuffer[i]) {
                // Expired entries are dropped as the scan passes them.
                if (!ringBuffer[i].isValid(current))
                    removeObjectAt(i);

                else if (ringBuffer[i].describesSame(provider, zoom, column, row)) {
                    // Found & not expired: move it to the most recent position.
                    result = ringBuffer[i];
                    // addRef also drops expired entries and any duplicate before inserting.
                    removeObjectAt(i);
                    addRef(result);
                    break;
                }
            }
        return result;
    }

    /** Adds a cached object to the inmemory cache.
     * Any old copy will be replaced.
     * Also all expired objects are ruthlessly expired here.
     */
    public synchronized void addRef(CachedObject object)
    {
        final long current = System.currentTimeMillis();
        for (int i=0; i<ringBuffer.length; i++) {

            // At most one copy per tile key stays in the ring.
            if (null != ringBuffer[i])
                if (ringBuffer[i].describesSame(object) ||
                    !ringBuffer[i].isValid(current))
                    removeObjectAt(i);
        }
        insert(object);
    }

    /**
     * Inserts an element into the LRU.
     */
    private synchronized void insert(final CachedObject o)
    {
        // When the ring is full this overwrites the oldest entry, evicting it.
        lastPosition++;
        if (ringBuffer.length <= lastPosition)
            lastPosition = 0;
        ringBuffer[lastPosition] = o;
    }

    private synchronized void removeObjectAt(int idx)
    {
        // Older entries shift up so the hole ends at lastPosition+1, where insert writes next.
        // Example: capacity 5, lastPosition 2, slots [A,B,C,D,E] (oldest D). Removing B at 1
        // leaves [E,A,C,null,D].
        ringBuffer[idx] = null;
        // get rid of the hole, wrapping around the ring start if needed
        if (idx <= lastPosition) {
            for (int i = idx; 0 < i; i--)
                ringBuffer[i] = ringBuffer[i-1];
            idx = ringBuffer.length-1;
            ringBuffer[0] = ringBuffer[idx];
        }

        for (int i = idx; i > lastPosition + 1; i--)
            ringBuffer[i] = ringBuffer[i-1];
        // compensate rotation offset
        if ((ringBuffer.length-1) <= lastPosition)
            ringBuffer[0] = null;
        else
            ringBuffer[lastPosition + 1] = null;
    }

    /** Removes objects already on disk or with a low hit count
     * from the inmemory cache, in at most MIN_HITCOUNT passes
     * while memory is low or cleaning is forced.
     * If memory is critically low afterwards, the list is purged.
     */
    public synchronized  void clean(boolean important)
    {
        // Pass j drops entries already on disk or with fewer than j hits. Unless important, the
        // passes stop once free memory is back at the low threshold.
        for (int j=0; j<MIN_HITCOUNT;
             j++)
        {
            if (!important && GlobalConfig.getLowMemoryThreshold() <= GlobalConfig.getFreeMemory())
                break;
            // Remove all least recently used elements
            int startAt = lastPosition - batchSize;
            if (0 > startAt)
                startAt += ringBuffer.length;
            for (int i = startAt; i<ringBuffer.length; i++)
                if (null != ringBuffer[i])
                    // throw away the old elements at the end of the ring
                    if (ringBuffer[i].isOnDisk() ||
                        ringBuffer[i].getHitCount()<j) {
                        removeObjectAt(i);
                    }
            for (int i = 0; i<startAt; i++)
                if (null != ringBuffer[i] )
                    if (ringBuffer[i].isOnDisk() ||
                        ringBuffer[i].getHitCount()<j) {
                        removeObjectAt(i);
                    }
        }
        if (GlobalConfig.getCriticalMemoryThreshold() > GlobalConfig.getFreeMemory())
            purge();
    }

    /**
     * Delete all currently held objects from this cache.
     * Immediately affects all future calls to get()
     */
    public synchronized void purge()
    {
        for (int i = 0; i<ringBuffer.length; i++)
            ringBuffer[i] = null;
        lastPosition = 0;
    }
}
