/*
 * Keeps its own Region, built from the one passed in, so it can serve as a hash key. Equality and
 * hash code both come only from the four corner coordinates: top-left and bottom-right, x and y.
 */
package com.nokia.maps.impl.map.object;

import com.nokia.maps.impl.map.data.Region;

/**
 * Copy of a region usable as a hash key, compared by its corner coordinates.
 */
public class StartAndRegion
{

    private Region region;

    

    public StartAndRegion(Region region)
    {
        this.region = new Region(region);
    }

    /**
     * Gives each coordinate its own multiplier, so equal corners always give equal hashes, as
     * equals requires. Example: top-left (1,2) and bottom-right (3,4) add 3 + 11 + 46 + 404 = 464
     * to the constant.
     */
    public int hashCode()
    {
        return 0x12345678 + region.getBrX() + region.getTlX() * 11
                            + region.getTlY() * 23 + region.getBrY() * 101;
    }

    public boolean equals(Object obj)
    {
        if (null == obj)
        {
            return false;
        }
        return equals((StartAndRegion)obj);
    }

    /**
     * Compares the four corners in turn and returns false at the first mismatch.
     */
    private boolean equals(StartAndRegion sar)
    {
        if (region.getBrX() != sar.region.getBrX())
        {
            return false;
        }
        if (region.getTlX() != sar.region.getTlX())
        {
            return false;
        }
        if (region.getBrY() != sar.region.getBrY())
        {
            return false;
        }
        if (region.getTlY() != sar.region.getTlY())
        {
            return false;
        }
        return true;
    }

}
