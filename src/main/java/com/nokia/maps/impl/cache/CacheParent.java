package com.nokia.maps.impl.cache;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.map.MapTile;
import com.nokia.maps.impl.utils.GlobalConfig;

import java.io.IOException;

/**
 * The CasheParent class is an interface for the file and Lru cache.
 * The public functionality is all provided here. Requests are deferred to
 * the lru cache which services the requests and passes them on to the file
 * cache. All actions are in both cases sequential. The public interface is not
 * basically thread safe but they operate quickly because the all the cache
 * actions are within in fast memory or files.
 */

public class CacheParent implements TileCache {

    public static final String VERION_PROPERTY =
            "microedition.io.file.FileConnection.version";

    private static final String UNOPENED_EXCEPTION_MESSAGE =
            "Cannot disableCache on unopened cache";

    // data fields
    private final Lru lruCache;
    private FileCache fileCache;

    /**
     * Creates a new instance of CacheParent
     */
    public CacheParent( int capacity, int batchSize ) {
        Log.log(36,"CacheParent", capacity, batchSize);
        lruCache = new Lru( capacity, batchSize ) ;
        fileCache = null;
    }

    public void openExistingOrCreateNew(String root,
                                        final int maxObjectCount,
                                        final int minFreePercentage)
    throws IOException {

        // Fails when the FileConnection version property is absent or the disable property is set
        // at all, whatever its value.
        if (null == GlobalConfig.getProperty(VERION_PROPERTY)
                || null != GlobalConfig.getProperty("com.nokia.maps.disableFileCache")) {
            throw new RuntimeException("Device does not support JSR 75 API") ;
        }

        // A second call keeps the existing file cache and ignores the new arguments.
        if (null == fileCache) {
            fileCache = new FileCache(root, maxObjectCount, minFreePercentage);
        }
    }

    public void resetCache(final int maxObjectCount,
                           final int minFreePercentage) {

        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        fileCache.resetCache(maxObjectCount,minFreePercentage) ;
    }

    public boolean isWriting() {

        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        return fileCache.isWriting() ;
    }

    public void onZoomLevelChange() {

        // Runs before the null check, so the memory cache is cleaned even when no file cache is
        // open.
        lruCache.clean(true) ;
        if (null == fileCache) {
            return;
        }
        fileCache.clean();
    }

    public void eraseAndClear() {
        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        lruCache.purge();
        fileCache.purge();
    }

    public void disableDiskCache() {
        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        fileCache.disable() ;
        // After this, methods that need the file cache throw until openExistingOrCreateNew runs
        // again, while get and add carry on with memory only.
        fileCache = null ;
    }

    public boolean isCleaning() {

        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        return fileCache.isCleaning() ;
    }

    public int getCurrentNumberOfObjects() {

        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        return fileCache.getNumberOfObjects() ;
    }

    public int getCurrentFreePercentage() {

        if (null == fileCache) {
            throw new RuntimeException(UNOPENED_EXCEPTION_MESSAGE);
        }
        return fileCache.getCurrentFreePercentage() ;
    }

    private static String getProviderCacheName( MapTile tile ) {

        // The key is the lower-cased provider name, a dot and the resolution; a provider named
        // "Map" at resolution 2 gives "map.2".
        final StringBuffer name = new StringBuffer(
                tile.getProvider().getName().toLowerCase());

        name.append(".") ;
        name.append(tile.getProvider().getResolution()) ;

        return name.toString() ;
    }

    public byte[] get( MapTile tile ) throws java.lang.InterruptedException {

        final String providerCacheName = getProviderCacheName(tile);
        final int zoom   = tile.getZoom();
        final int column = tile.getColumn();
        final int row    = tile.getRow();

        CachedObject retVal = lruCache.get(providerCacheName, zoom, column, row) ;

        if (null == retVal) {
            // get from an off line cache
            lruCache.clean(false) ;
            if (null != fileCache) {
                retVal = fileCache.get(providerCacheName, zoom, column, row) ;
                if (null != retVal) {
                    // A file-cache hit is also put in the memory cache, so the next lookup for it
                    // is served from memory.
                    lruCache.addRef( retVal ) ;
                }
            }
        }
        else {
            // “hit” drives lru caching
            lruCache.clean(false) ;
        }

        if (null != retVal) {
            // Every returned object, from either cache, has its hit count raised.
            retVal.incementHitCount() ;
            return retVal.getData() ;
        }
        return null ;
    }

    public void add( MapTile tile, byte[] data)
        throws java.lang.InterruptedException {

        final long validityPeriod = tile.getProvider().getValidityPeriod() ;
        // The validity period is in milliseconds; a period of 60000 makes the tile expire one
        // minute after it is added.
        final long expiryTime = System.currentTimeMillis() + validityPeriod ;
        final CachedObject obj = new CachedObject( expiryTime,
                getProviderCacheName(tile),
                tile.getZoom(), tile.getColumn(), tile.getRow(), data) ;

        // The constructor already sets the count to 1, so a newly added object starts at 2.
        obj.incementHitCount() ;
        // add to off line cache
        if (null != fileCache) {
            // Written to the file cache first, then to the memory cache.
            fileCache.addRef(obj) ;
        }

        // add to Lru cache
        lruCache.clean(false) ;
        lruCache.addRef(obj) ;
    }

    public byte[] get( String sid) throws InterruptedException {

        // Zoom, column and row are fixed at 0, so the string id alone tells entries apart.
        CachedObject retVal = lruCache.get( sid, 0, 0, 0 ) ;

        if (null == retVal) {
            // get from an off line cache
            lruCache.clean( false ) ;
            if (null != fileCache) {
                retVal = fileCache.get( sid, 0, 0, 0 ) ;
                if (null != retVal) {
                    lruCache.addRef( retVal ) ;
                }
            }
        }
        else {
            // “hit” drives lru caching
            lruCache.clean( false ) ;
        }

        if (null != retVal) {
            retVal.incementHitCount() ;
            return retVal.getData() ;
        }
        return null ;
    }

    public void add( String sid, byte[] data, long validityPeriod)
        throws InterruptedException {

        // The validity period is in milliseconds and is added to the current time.
        final long expiryTime = System.currentTimeMillis() + validityPeriod;
        final CachedObject obj = new CachedObject( expiryTime, sid, 0, 0, 0, data) ;

        obj.incementHitCount() ;

        // add to off line cache
        if (null != fileCache) {
            fileCache.addRef(obj) ;
        }

        // add to Lru cache
        lruCache.clean(false) ;
        lruCache.addRef(obj) ;
    }
}
