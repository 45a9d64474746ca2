/*
 * Memoizes Font.stringWidth results in a lazily created shared instance. The instance keeps one
 * WeakReferenceCache per font, and each cache is keyed by the measured string.
 */
package com.nokia.maps.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class StringWidthCalculator {

    // Instance
    private static StringWidthCalculator instance;

    private final Hashtable /* <Font, WeakReferenceCache> */ fontCaches = new Hashtable();

    /**
     * @return Instance of the class
     */
    public static StringWidthCalculator getInstance() {
        if (instance == null) {
            instance = new StringWidthCalculator();
        }
        return instance;
    }

    /**
     * Private constructor to avoid explicit object creation
     */
    private StringWidthCalculator() {
    }

    public int getStringWidth(final Font font, final String text) {
        // A font seen for the first time gets its own empty cache before the lookup.
        if (!fontCaches.containsKey(font)) {
            fontCaches.put(font, WeakReferenceCache.createInstance());
        }

        WeakReferenceCache stringCache = (WeakReferenceCache) fontCaches.get(font);

        Integer width = (Integer) stringCache.get(text);
        // On a cache miss the width is measured once and stored, so later calls with the same font
        // and text skip stringWidth.
        if (width == null) {
            width = new Integer(font.stringWidth(text));
            stringCache.put(text, width);
        }
        return width.intValue();
    }
}
