package com.nokia.maps.core;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * A cache whose values the garbage collector may take back.
 */
public class WeakReferenceCache {

    private final Hashtable table = new Hashtable();

    public static WeakReferenceCache createInstance() {
        return new WeakReferenceCache();
    }

    /** Returns the value, or null when it is absent or was collected. */
    public synchronized Object get(Object key) {
        WeakReference ref = (WeakReference) table.get(key);
        if (ref == null) {
            return null;
        }
        Object value = ref.get();
        if (value == null) {
            table.remove(key);
        }
        return value;
    }

    public synchronized void put(Object key, Object value) {
        table.put(key, new WeakReference(value));
    }
}
