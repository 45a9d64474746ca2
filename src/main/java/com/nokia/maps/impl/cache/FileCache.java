package com.nokia.maps.impl.cache;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.utils.CloseHelpers;
import com.nokia.maps.impl.utils.GlobalConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * A file cache for map tiles.
 *<p>
 * All internal file I/O is confined in this class.
 *<p>
 * File access is serialised through a write mutex.
 */
public class FileCache {

    private static final String FILE_URL         = "file:///";
    private static final String CACHE_INFO_FILE  = "info";
    /**
     * Every tile file and the info file start with this int. A file without it is read as corrupt.
     */
    private static final int    MAGIC            = 0xDEADBEEF;
    /**
     * Pause in milliseconds after each file checked by doCleaupRec. The write mutex is not held
     * during the pause.
     */
    private static final int    INTRA_FILE_SLEEP_TIME = 20;

    private final Object m_writeMutex = new Object();

    private String            m_defaultCacheDir;
    /**
     * These are static, so all instances share them. Each constructor replaces them, and addRef,
     * clean, isCleaning and isWriting use the last ones created. They are null before the first
     * construction and after disable().
     */
    private static CacheWriter      m_writer           = null;
    private static CacheCleaner     m_cleaner          = null;
    /**
     * Size of the filesystem holding the cache, read with the free space in
     * getCurrentFreePercentage, which divides by it.
     */
    private long              m_totalSize;
    /**
     * Tiles stored before this time are ignored by get and deleted by deleteIfExpired. purge moves
     * it forward instead of deleting files.
     */
    private long              m_cacheCreationTimeStamp;
    /**
     * Minimum free disk percentage. Writes are refused once free space drops below it.
     */
    private int               m_minFreePercentage;
    private int               m_maxObjects;
    /**
     * Counts tile files newly created through mkAndCheckFullDirectory, minus files removed by
     * deleteFile. It is persisted in the info file.
     */
    private int               m_actualNumberOfObjects;
    private String            m_cacheRoot        = null;
    /**
     * Constructs a file cache handler.
     *<p>
     * @param cacheRoot
     *       Name of the cache directory. Either null,
     *       a file URL taken literally, or a name that is
     *       appended to a discovered writable root.
     *       If null, the default cache directory is used.
     * @param numberOfCacheObjects
     *       the maximal number of conventional objects
     *       to be stored in the file cache.
     * @param minFreePercentage
     *       the minimal percentage of free disk space; writes
     *       are refused when free space drops below it
     */
    public FileCache(final String cacheRoot,
                     final int numberOfCacheObjects,
                     final int minFreePercentage) throws IOException
    {
        // Without the property the default is the bare name "cache", which readOrCreateInfo
        // appends to a discovered writable root. With the property, "cache" is appended directly,
        // so the property value must end with a separator.
        m_defaultCacheDir = GlobalConfig.getProperty("fileconn.dir.private");
        if (null==m_defaultCacheDir)
            m_defaultCacheDir = "cache";
        else
            m_defaultCacheDir = m_defaultCacheDir + "cache";
        Log.log(36, "FileCache", cacheRoot,
                numberOfCacheObjects,
                minFreePercentage);
        // Limits are validated first, so invalid arguments throw before any file is touched.
        resetCache(numberOfCacheObjects,
                   minFreePercentage);
        // Must run before the threads start because it sets m_cacheRoot, the object count and the
        // creation time. An IOException here means no threads are started.
        readOrCreateInfo(cacheRoot);
        // The cleaner is created before the writer because writeCachedObject notifies m_cleaner
        // through isSpaceAvailable.
        createExpiryThread();
        createWriterThread();
        Thread.yield();
    }

    /**
     * Uses the filesystem api to find out where on this
     * device files can be written.
     * The utility tries every filesystem root (and the given
     * start location first) by writing and immediately
     * deleting a file there.
     * It returns a properly formatted FILE_URL that
     * can be immediately used in a constructor call.
     * @param startAt a file URL to test before the filesystem roots,
     *               or null to test only the roots.
     * @return the last writable location found, or null if none
     */
    public static String findWriteableFilesystem(final String startAt)
    {
        String result = null;
        FileConnection con = null;
        final Enumeration roots = FileSystemRegistry.listRoots();

        StringBuffer fileUrl = new StringBuffer();

        // A start location must end with "/" because the probe name is appended to it directly.
        if (null != startAt)
            fileUrl.append(startAt);

        // fileUrl is non-empty only on the first pass, and only when startAt was given. Every
        // later pass takes the next root.
        while (fileUrl.length() > 0 || roots.hasMoreElements()) {
            if (0 == fileUrl.length()) {

                fileUrl.append(FILE_URL);
                fileUrl.append((String) roots.nextElement());
            }
            try {
                // create a unique file name
                StringBuffer b = new StringBuffer();
                b.append(fileUrl.toString());
                // The probe name looks like "t1234567890". The time suffix makes a clash with an
                // existing file unlikely.
                b.append("t");
                b.append(System.currentTimeMillis());
                con = (FileConnection)
                    Connector.open(b.toString(),
                                   Connector.READ_WRITE);
                if (!con.exists())
                    con.create();
                // A later writable location overwrites an earlier one, so the last writable
                // location wins.
                if (con.canWrite())
                    result = fileUrl.toString();
                // The probe is deleted whether or not it was writable. A failure here is caught
                // like any other.
                con.delete();
            } catch (Throwable nofilesHere) {
                // Any failure, including an inaccessible root, only skips this location.
                Log.log(36, "root inaccessible", nofilesHere);
            } finally {
                CloseHelpers.closeIgnoreErrors(con);
                // Cleared so the next pass appends the next root.
                fileUrl = new StringBuffer();

            }
        }
        return result;
    }

    /** Used only within synchronized methods.
     * @return true if further addObject requests
     *         should be fulfilled.
     */
    private boolean isSpaceAvailable()
    {
        // Refuses the write when the object limit is reached or free space is below
        // m_minFreePercentage, and wakes the cleaner with immediate false, so a running cleanup is
        // not interrupted. A failed size query yields 0 percent, which also refuses the write;
        // before any size was read it divides by zero.
        if (m_actualNumberOfObjects >= m_maxObjects ||
            getCurrentFreePercentage() < m_minFreePercentage) {
            m_cleaner.notify(false);
            return false;
        }
        return true;
    }

    /**
     * Generates a cache filename for an object.
     * The format is
     * "<cacheroot>/provider/zoom/column/row".
     *<p>
     * @param provider  goes into the second level of the folder hierarchy
     * @param zoom   third level
     * @param column fourth level
     * @param row    bottom of the folder hierarchy
     *<p>
     * @return the file name corresponding to the attributes
     */
    private String getFilename(final String provider,
                               final int zoom,
                               final int column,
                               final int row)
    {
        StringBuffer result = new StringBuffer(m_cacheRoot);
        result.append("/");
        result.append(provider.toLowerCase());
        result.append("/");
        result.append(zoom);
        result.append("/");
        result.append(column);
        result.append("/");
        result.append(row);
        return result.toString();
    }

    /**
     * Start cache expiry.
     *<p>
     * @param immediate if true, interrupt the cleaner so a new pass starts at once,
     *        even during a running cleanup; if false, only wake an idle cleaner.
     */
    private static void triggerCacheExpiry(boolean immediate)
    {
        m_cleaner.notify(immediate);
    }

    /**
     * Deletes a file after acquiring the critical resources
     * from the filesystem and decrementing the number
     * of cache objects.
     */
    public void deleteFile(final String filename)
    {
        FileConnection con = null;
        try {
            synchronized(m_writeMutex) {
                con = (FileConnection)
                    Connector.open(filename, Connector.READ_WRITE);
                // The count and the info file change only when a file was actually removed. A
                // missing file is a no-op.
                if (con.exists()) {
                    con.delete();
                    m_actualNumberOfObjects--;
                    // writeCacheInfoFile takes m_writeMutex again, which works because Java
                    // monitors are reentrant.
                    writeCacheInfoFile(false);
                }
            }
        } catch (Throwable t) {
            // Errors are only logged, so callers cannot tell whether the file went away.
            Log.log(33, "deleteFile", t);
        } finally {
            CloseHelpers.closeIgnoreErrors(con);
        }
    }

    /**
     * Retrieves the file specified from the disk.
     *<p>
     * @param provider  see getFilename()
     * @param zoom   see getFilename()
     * @param column see getFilename()
     * @param row    see getFilename()
     * @return an Object instance describing the object.
     */
    public CachedObject get(final String provider,
                            final int zoom,
                            final int column,
                            final int row) throws InterruptedException
    {
        CachedObject result = null;
        // The mutex is held for the whole read so writeCachedObject cannot truncate the file
        // mid-read.
        synchronized(m_writeMutex) {
            final String filename = getFilename(provider,
                                                zoom,
                                                column,
                                                row);
            InputStream  is   = null;
            FileConnection   con  = null;
            try {
                con = (FileConnection)
                    Connector.open(filename, Connector.READ_WRITE);

                if (null != con && con.exists()) {
                    is = openCachedFileHeader(con);

                    // After the header int the layout is: data length, creation time, expiry time,
                    // then the data, as written by writeCachedObject.
                    final int length = readInt(is);
                    final long cTimeStamp = readLong(is);
                    final long eTimeStamp = readLong(is);
                    // Only unexpired objects written after the cache creation are returned
                    if (System.currentTimeMillis() < eTimeStamp &&
                        cTimeStamp > m_cacheCreationTimeStamp)
                    {

                        // A zero length yields an empty tile. The loop below exits after a single
                        // read of 0 bytes.
                        final byte[] data = new byte[length];
                        int offset = 0;
                        // read may return fewer bytes than requested, so loop until length bytes
                        // have arrived. End of stream before that means a truncated file.
                        while (true) {
                            int r = is.read(data, offset, length-offset);
                            if (r<0)
                                throw new IOException("File too short");
                            offset += r;
                            if (offset>=length)
                                break;
                        }
                        result = new CachedObject(eTimeStamp,
                                                  provider,
                                                  zoom,
                                                  column,
                                                  row,
                                                  data);
                        result.setOnDisk(true);
                    }
                }
            }
            catch (IOException iox) {
                // Corrupt or truncated files read as a miss. deleteIfExpired removes them later.
                Log.log(33, "get failed.", iox);
                result = null;
            } finally {
                CloseHelpers.closeIgnoreErrors(is);
                is = null;
                CloseHelpers.closeIgnoreErrors(con);
                con = null;
            }
        }
        // Null on a miss, on an expired or stale tile, or on a read error.
        return result;
    }

    /**
     * Writes a cache object to the file cache.
     *<p>
     * @param co a CachedObject. May overwrite an
     *        existing entry from the same Object
     */
    public void writeCachedObject(CachedObject co) throws IOException
    {
        final String filename = getFilename(co.getProvider(),
                                            co.getZoom(),
                                            co.getColumn(),
                                            co.getRow());
        FileConnection  f  = null;
        OutputStream os = null;
        synchronized(m_writeMutex) {
            // When a limit is reached the object is dropped silently and is not marked as on disk.
            if (!isSpaceAvailable())
                return;
            try {
                // Missing directories are created and the file is counted only if new. An existing
                // file is truncated and rewritten.
                f = mkAndCheckFullDirectory(filename, false, false);
                os = updateCachedFileHeader(f);

                writeInt(os, co.getData().length);
                // The creation time is now, normally later than m_cacheCreationTimeStamp, so get
                // accepts the tile.
                writeLong(os, System.currentTimeMillis());
                writeLong(os, co.getExpiryTime());
                os.write(co.getData());

                os.flush();
                Log.log(32, "Wrote", filename);
            } finally {
                CloseHelpers.closeIgnoreErrors(os);
                os = null;
                CloseHelpers.closeIgnoreErrors(f);
                f  = null;
            }
        }
        co.setOnDisk(true);
    }

    /**
     * Puts an object in the write queue.
     *<p>
     * @param co a CachedObject.
     *
     */
    public static void addRef(CachedObject co)
    {
        // Writing happens later on the writer thread. Throws NullPointerException before any
        // construction or after disable().
        m_writer.enque(co);
    }

    /**
     * Stops the writer and cleaner threads and detaches the cache root.
     */
    public void disable()
    {
        // After this the static methods fail until a new FileCache is constructed, because both
        // fields are null.
        m_writer.terminate();
        m_writer = null;
        m_cleaner.terminate();
        m_cleaner = null;
        m_cacheRoot = null;
    }

    /**
     * Signal the CacheWriter to empty the disk cache.
     *<p>
     */
    public void purge()
    {
        try {
            m_writer.purge();
            // Moving the creation time forward makes every existing tile stale: get ignores it and
            // deleteIfExpired removes it. If writing the info file fails, the new time still
            // applies in memory.
            m_cacheCreationTimeStamp = System.currentTimeMillis();
            writeCacheInfoFile(false);
            triggerCacheExpiry(true);
        } catch (IOException iox) {
            // ignored; the purge is best effort
        }
    }

    /** Purges the write queue if free memory is below the
     * critical threshold.
     */
    public static void clean()
    {
        // Purges only when free heap is below the critical threshold; otherwise nothing happens.
        if (GlobalConfig.getCriticalMemoryThreshold() > GlobalConfig.getFreeMemory())
            m_writer.purge();
    }

    /**
     * Checks if a cache file has expired.
     * If so, it deletes it from the disk.
     */
    public void deleteIfExpired(String path)
    {
        InputStream      is   = null;
        FileConnection   con  = null;
        synchronized(m_writeMutex) {
            try {
                con = (FileConnection)
                    Connector.open(path, Connector.READ_WRITE);

                if (con.exists()) {
                    is = openCachedFileHeader(con);
                    CloseHelpers.closeIgnoreErrors(con);
                    con = null;

                    readInt(is);
                    final long cTimeStamp = readLong(is);
                    final long eTimeStamp = readLong(is);
                    final long cTime = System.currentTimeMillis();
                    CloseHelpers.closeIgnoreErrors(is);
                    is = null;
                    // Deleted when expired or written before the current cache creation time, as
                    // after purge().
                    if (eTimeStamp < cTime ||
                        cTimeStamp < m_cacheCreationTimeStamp)
                    deleteFile(path);
                }
            }
            catch (IOException iox) {
                // in the case of corruption, just try to delete again.
                Log.log(1, "deleteIfExpired, trying to delete again", iox);
                // Files that cannot be parsed, such as truncated ones or ones lacking the header,
                // are deleted as well.
                deleteFile(path);
            } finally {
                CloseHelpers.closeIgnoreErrors(is);
                is = null;
                CloseHelpers.closeIgnoreErrors(con);
                con = null;
            }
        }
    }

    /**
     * Creates a new Thread of class CacheWriter that
     * executes all the file modification operations on the file
     * cache.
     */
    private void createWriterThread()
    {
        m_writer = new CacheWriter(this);
        m_writer.start();
        Thread.yield();
    }

    /**
     * Creates a new Thread of class CacheCleaner.
     * This will check cache objects for expiry and delete all
     * expired objects.
     */
    private void createExpiryThread()
    {
        m_cleaner = new CacheCleaner(this);
        m_cleaner.start();
        Thread.yield();
    }

    /** Informs the outside world as to if cache cleaning is actually
     * in progress.
     * To be used by applications with timing restrictions.
     */
    public static boolean isCleaning()
    {
        return m_cleaner.isCleaning();
    }

    /** Returns the effective root of the cache.
     */
    public String getRoot()
    {
        return m_cacheRoot;
    }

    /** Creates a new info file if none exists.
     * Used to keep cache statistics like among other things
     * the number of cache objects..
     * URL may be:
     * (1) null - use default
     * (2) a file URL to be taken literally
     * (3) a name appended to a discovered writable root.
     */
    private void  readOrCreateInfo(final String cacheRoot) throws IOException
    {
        boolean isInfoFilePresent;
        StringBuffer sb = new StringBuffer();
        StringBuffer fNb = new StringBuffer();
        m_cacheRoot = null;
        FileConnection con = null;
        boolean mustCheckFs = false;

        try {
            if (null==cacheRoot || !cacheRoot.startsWith(FILE_URL)) {
                // A null cacheRoot uses the default directory directly only when the default is
                // already a file URL.
                if (null==cacheRoot && m_defaultCacheDir.startsWith(FILE_URL))
                    sb.append(m_defaultCacheDir);
                else {

                    // The root was discovered, so writeCacheInfoFile creates directories starting
                    // below the device root.
                    mustCheckFs = true;
                    final String root = findWriteableFilesystem(null);
                    if (null != root)
                        sb.append(root);
                    // Setting the nofilecache property disables the file cache by failing
                    // construction.
                    if (0 == sb.length() ||
                        null != GlobalConfig.getProperty("com.nokia.maps.nofilecache"))
                        throw new IOException("Unable to find a cache location.");

                    if (null==cacheRoot)
                        sb.append(m_defaultCacheDir);
                    else {
                        sb.append(cacheRoot);
                    }
                }
            } else
                sb.append(cacheRoot);

            fNb.append(sb);
            fNb.append("/");
            fNb.append(CACHE_INFO_FILE);
            con = (FileConnection)
                Connector.open(fNb.toString(), Connector.READ);
            isInfoFilePresent = con.exists();
        } finally {
            CloseHelpers.closeIgnoreErrors(con);
            con = null;
        }
        // Set only after the location has resolved. If an exception is thrown above, it stays
        // null.
        m_cacheRoot = sb.toString();

        if (isInfoFilePresent)
            try {
                // A corrupt info file is deleted by readCacheInfoFile. Catching here starts a
                // fresh cache instead of failing construction.
                readCacheInfoFile();
            }
            catch (Throwable t) {
                isInfoFilePresent = false;
            }

        // create the cache info file if not existing
        if (!isInfoFilePresent){
            // A fresh info file resets the count and the creation time, so tiles left from before
            // become stale.
            m_actualNumberOfObjects = 0;
            m_cacheCreationTimeStamp = System.currentTimeMillis();
            writeCacheInfoFile(mustCheckFs);
        }
        Log.log(32, "Cache root is", sb.toString());
    }

    /** Creates a file and its ancestor directories.
     * An existing file is truncated instead.
     * Throws an exception if an ancestor exists and is no directory.
     * @return the now existing filesystem object referenced by path
     */
    private FileConnection mkAndCheckFullDirectory(String path,
                                                   boolean absolute,
                                                   boolean deviceRootIsFs)
        throws IOException
    {
        FileConnection adirconn = (FileConnection)
            Connector.open(path,
                           Connector.READ_WRITE);
        // An existing file is reused: it is truncated to zero length and not counted again.
        if (adirconn.exists()) {
            adirconn.truncate(0);
            return adirconn;
        } else {
            adirconn.close();
        }
        int i = -1;
        int searchlen;
        if (absolute) {
            searchlen = FILE_URL.length();
            i = path.lastIndexOf(':', searchlen+1);
            if (searchlen>i) {
                i = searchlen;
            }
        } else {
            searchlen = m_cacheRoot.length();
        }

        if (absolute && deviceRootIsFs)
            i = path.indexOf('/', i+1);
        else
            i = m_cacheRoot.length();
        // Each checked prefix ends with "/". The loop stops when no further "/" follows, leaving
        // the last segment for create() below.
        while (0 < i && i < path.length()) {

            final String rpath = path.substring(0, i+1);
            adirconn = (FileConnection)
                Connector.open(rpath, Connector.READ);
            if (adirconn.exists()) {
                // An ancestor that exists as a plain file aborts with an IOException.
                if (!adirconn.isDirectory()){
                    adirconn.close();
                    throw new IOException("directory cannot be created" + rpath);
                }
            } else {
                adirconn.close();
                adirconn = (FileConnection)
                    Connector.open(rpath,
                                   Connector.READ_WRITE);
                try {
                    adirconn.mkdir();
                } catch (IOException iox) {
                    CloseHelpers.closeIgnoreErrors(adirconn);
                    throw iox;
                }
            }
            adirconn.close();
            i = path.indexOf('/', i+1);
        }

        adirconn = (FileConnection)
            Connector.open(path,
                           Connector.READ_WRITE);
        try {
            adirconn.create();
        } catch (IOException iox) {
            CloseHelpers.closeIgnoreErrors(adirconn);
            throw iox;
        }

        // Only tile paths (absolute false) are counted, once the file exists; the info file is
        // not.
        if (!absolute)
            synchronized(m_writeMutex) {
                m_actualNumberOfObjects++;
            }
        // The caller owns the returned connection and must close it.
        return adirconn;
    }

    /**
     * Returns the currently available free space as percentage
     * of the total.
     *<p>
     * @return the currently available free space
     */
    public int getCurrentFreePercentage()
    {
        FileConnection con = null;
        long           avail = 0;
        try {
            con = (FileConnection)
                Connector.open(m_cacheRoot, Connector.READ_WRITE);
            avail = con.availableSize();
            m_totalSize = con.totalSize();
        } catch (Throwable t) {
            Log.log(33, "getCurrentFreePercentage", t);
        } finally {
            CloseHelpers.closeIgnoreErrors(con);
            con = null;
        }

        // Both sizes are scaled down by 128 before the division. Example: 512 MiB free of 2 GiB
        // gives 100*4194304/16777216 = 25. A total below 128 bytes would divide by zero.
        return (int) ((100l * (avail >>> 7))
                      /(m_totalSize >>> 7));
    }

    /**
     * Returns the number of objects currently stored in the file cache.
     *<p>
     * @return the total number of objects
     */
    public int getNumberOfObjects()
    {
        return m_actualNumberOfObjects;
    }

    /**
     * Sets the cache limits.
     *<p>
     */
    public final void resetCache(int numCacheObjects,
                                 int minFreePercentage)
    {
        // minFreePercentage must lie in 10..90 inclusive, and 255 or more objects are accepted. The
        // method is final because the constructor calls it, so a subclass cannot override it.
        if (10>minFreePercentage || 90 < minFreePercentage)
            throw new IllegalArgumentException("10 <= percent <= 90");
        if (255 > numCacheObjects)
            throw new IllegalArgumentException("number of cache objects >= 256");
        m_minFreePercentage = minFreePercentage;
        m_maxObjects = numCacheObjects;
    }

    /**
     * Returns whether the internal worker thread is
     * currently writing to disk.
     *<p>
     * @return true if currently writing
     */
    public static boolean isWriting()
    {
        return m_writer.isWriting();
    }

    /**
     * Info file layout: header int, object count, creation time. Any IOException deletes the file
     * and is rethrown, so readOrCreateInfo writes a fresh one.
     */
    private void readCacheInfoFile() throws IOException
    {
        FileConnection info = null;
        InputStream is = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(m_cacheRoot);
            sb.append("/");
            sb.append(CACHE_INFO_FILE);
            info = (FileConnection)
                Connector.open(sb.toString(), Connector.READ_WRITE);
            is  = openCachedFileHeader(info);
            m_actualNumberOfObjects = readInt(is);
            m_cacheCreationTimeStamp = readLong(is);
        } catch (IOException iox) {
            if (null != info)
                info.delete();
            throw iox;
        } finally {
            CloseHelpers.closeIgnoreErrors(is);
            is = null;
            CloseHelpers.closeIgnoreErrors(info);
            info = null;
        }
    }

    /**
     * Writes updated number of objects into the info file.
     * Holds the write mutex while writing.
     */
    public void writeCacheInfoFile(boolean checkFS) throws IOException
    {
        FileConnection info = null;
        OutputStream   os   = null;
        StringBuffer sb = new StringBuffer();
        sb.append(m_cacheRoot);
        sb.append("/");
        sb.append(CACHE_INFO_FILE);
        synchronized(m_writeMutex) {
            try {
                // absolute true keeps this file out of the object count. checkFS selects where
                // directory creation starts.
                info = mkAndCheckFullDirectory(sb.toString(), true, checkFS);
                os = updateCachedFileHeader(info);
                writeInt(os, m_actualNumberOfObjects);
                writeLong(os, m_cacheCreationTimeStamp);
                os.flush();
            } finally {
                CloseHelpers.closeIgnoreErrors(os);
                os = null;
                CloseHelpers.closeIgnoreErrors(info);
                info = null;
            }
        }
    }

    /** Stores an int as 4 bytes, MSB first.
     * @param os open output stream ready to receive
     * @param value the integer to be written
     * @exception throws IOException
     */
    public static void writeInt(final OutputStream os,
                                final int value) throws IOException
    {
        // Big-endian: 0x01020304 is written as 01 02 03 04. write(int) keeps only the low 8 bits,
        // so the sign of the byte cast does not matter.
        os.write((byte)((value>>24)&0xff));
        os.write((byte)((value>>16)&0xff));
        os.write((byte)((value>>8)&0xff));
        os.write((byte)(value&0xff));
    }

    private static int readByte(final InputStream is) throws IOException
    {
        int result = is.read();
        // End of stream becomes an IOException, so truncated files fail like corrupt ones.
        if (0 > result)
            throw new IOException("unexpected end of stream");
        return result;
    }

    /** Retrieves an int as 4 bytes, MSB first.
     * @param is open input stream to read from
     * @exception throws IOException
     */
    private static int readInt(final InputStream is) throws IOException
    {
        int result = 0;
        result |= (readByte(is)&0xff)<<24;
        result |= (readByte(is)&0xff)<<16;
        result |= (readByte(is)&0xff)<<8;
        result |= (readByte(is)&0xff);
        return result;
    }

    /** Stores a long as 8 bytes, MSB first.
     * @param os open output stream ready to receive
     * @param value the long to be written
     * @exception throws IOException
     */
    public static void writeLong(final OutputStream os,
                                final long value) throws IOException
    {
        // The high 32 bits go first, then the low 32 bits, matching readLong.
        writeInt(os, (int)(value>>32));
        writeInt(os, (int)(value & 0x00000000ffffffffl));
    }

    private static InputStream openCachedFileHeader(FileConnection conn)
        throws IOException
    {
        InputStream result = conn.openInputStream();
        // Rejects files not starting with MAGIC, closing the stream. The caller owns the returned
        // stream.
        try {
            if (MAGIC != readInt(result))
                throw new IOException("Corrupt header");
        } catch (IOException iox) {
            CloseHelpers.closeIgnoreErrors(result);
            throw iox;
        }
        return result;
    }

    private static OutputStream updateCachedFileHeader(FileConnection conn)
        throws IOException
    {
        // Every write starts with MAGIC so openCachedFileHeader accepts the file later.
        OutputStream result = conn.openOutputStream();
        writeInt(result, MAGIC);
        return result;
    }

    private static long readLong(final InputStream is) throws IOException
    {
        // The low half is masked with 0xffffffffL. Without the mask a negative low int would
        // sign-extend and set all the high bits.
        return ((long)readInt(is)<<32)&0xffffffff00000000l | (readInt(is)&0xffffffffl);
    }

    /**
     * Traverses the cache directory structure, calls
     * deleteIfExpired for each file within and deletes
     * directories left empty.
     *<p>
     * @param path filesystem location to process
     * @param recursive if or not files at this level are checked
     */
    public void doCleaupRec(String path,
                            boolean recursive) throws IOException, InterruptedException
    {
        FileConnection con = null;
        Enumeration listing = null;
        try {
            con = (FileConnection)
                Connector.open(path, Connector.READ_WRITE);
            // The listing is taken and the connection closed before recursing, so no connection is
            // held across the recursion.
            listing = con.list();
            CloseHelpers.closeIgnoreErrors(con);
            con = null;
            while (listing.hasMoreElements()) {
                final String name = (String) listing.nextElement();
                // Names ending in "/" are directories. path must itself end with "/" because names
                // are appended directly.
                if (name.endsWith("/")) {
                    StringBuffer b = new StringBuffer(path);
                    b.append(name);
                    doCleaupRec(b.toString(), true);
                    // Checked after recursing, so directories emptied by this pass are removed
                    // bottom-up. path itself is never deleted here.
                    deleteDirectoryIfEmpty(b.toString());
                } else if (recursive){
                    StringBuffer b = new StringBuffer(path);
                    b.append(name);
                    deleteIfExpired(b.toString());
                    // Sleeps without holding the write mutex, so reads and writes can proceed
                    // between files. An interrupt ends the traversal.
                    Thread.sleep(INTRA_FILE_SLEEP_TIME);
                }
            }
        } finally {
            CloseHelpers.closeIgnoreErrors(con);
            con = null;
            listing = null;
        }
    }

    /**
     * If the given path designates a directory without
     * entries, the directory is deleted.
     *<p>
     * @param path the filename to be checked
     */
    private static void deleteDirectoryIfEmpty(final String path)
        throws IOException
    {
        FileConnection con = null;
        try {
            con = (FileConnection)
                Connector.open(path,
                               Connector.READ_WRITE);
            Enumeration listing = con.list();
            if (!listing.hasMoreElements()) {
                Log.log(36, "Deleting empty directory:", path);
                con.delete();
            }
        } finally {
            CloseHelpers.closeIgnoreErrors(con);
            con = null;
        }
    }
}
