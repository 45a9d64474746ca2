package com.nokia.maps.impl.utils;

/**
 * Platform settings and memory limits.
 */
public class GlobalConfig {

    private static final long LOW_MEMORY_THRESHOLD = 512 * 1024;
    private static final long CRITICAL_MEMORY_THRESHOLD = 256 * 1024;

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /** Below this, caches shrink and only the first tile loader works. */
    public static long getLowMemoryThreshold() {
        return LOW_MEMORY_THRESHOLD;
    }

    /** Below this, caches are emptied. */
    public static long getCriticalMemoryThreshold() {
        return CRITICAL_MEMORY_THRESHOLD;
    }

    /** Factor by which the tile memory cache is larger than the tile count it is given. */
    public static int tileMemCacheMultiplier() {
        return 3;
    }

    /** Tile loaders other than the first may work only while memory is not low. */
    public static boolean allowNonCoreworker() {
        return getFreeMemory() >= LOW_MEMORY_THRESHOLD;
    }

    public static boolean isSeries60() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.indexOf("S60") != -1;
    }
}
