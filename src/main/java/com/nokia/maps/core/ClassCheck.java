package com.nokia.maps.core;

/**
 * Tells whether an optional class is present.
 */
public class ClassCheck {

    /** Returns the class, or null when it cannot be loaded. */
    public static Class ClassForName(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }
}
