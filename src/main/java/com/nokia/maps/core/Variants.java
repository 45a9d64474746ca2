/*
 * Picks the concrete variant of server and text settings for this device. It returns SinoVariant
 * when the application context reports China, or when any of the three MNC system properties
 * equals one of the listed codes, and EmeaVariant otherwise. Subclasses supply the per-variant
 * strings through the abstract getters.
 */
package com.nokia.maps.core;

import com.nokia.maps.common.ApplicationContext;

import com.nokia.maps.impl.variant.EmeaVariant;
import com.nokia.maps.impl.variant.SinoVariant;

public abstract class Variants {
    /**
     * Property names to get the MNC on MIDP devices.
     */
    private static final String[] mncPropertyNames = new String[]{"com.nokia.mid.mnc", "com.nokia.multisim.mnc.sim1", "com.nokia.multisim.mnc.sim2"};

    /**
     * Shifted MNCs; used to detect the PRC variant.
     */
    private static final String[] shiftedMncCodes = new String[]{"454", "455", "460", "461"};


    /**
     * The loop does not stop at a match; any single matching property is enough to set isPrc.
     */
    public static Variants getVariant() {
        boolean isPrc = false;

        if (ApplicationContext.getInstance().isChina()) {
            isPrc = true;
        } else {
            for (int i = 0; i < mncPropertyNames.length; i++) {
                if (matchShifedMnc(ApplicationContext.Session.getProperty(mncPropertyNames[i]))) {
                    isPrc = true;
                }
            }
        }

        if (isPrc) {
            return SinoVariant.getInstance();
        } else {
            return EmeaVariant.getInstance();
        }
    }

    /**
     * Compares whole strings, ignoring case; a null mnc never matches and yields false.
     */
    public static boolean matchShifedMnc(String mnc) {
        for (int i = 0; i < shiftedMncCodes.length; i++) {
            if (mnc != null && mnc.equalsIgnoreCase(shiftedMncCodes[i])) {
                return true;
            }
        }

        return false;
    }

    public abstract String getOviMapProvider();

    public abstract String getCopyright();

    public abstract String getMapData();

    public abstract String getGeocoderRequest();

    public abstract String getNetRouteController();

    public abstract String getDeprecatedPlaceRequest();

    public abstract String getRevGeocoderRequest();

    public static final String getSharingManagerImpl() {
        return "http://m.sharing.example/";
    }

    public abstract String getPlaceRequest();
}
