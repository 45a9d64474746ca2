package com.nokia.maps.core;

/**
 * A component whose double-tap zoom can be switched on and off.
 */
public interface DoubleTap {

    void setDoubleTapEnabled(boolean enabled);

    boolean isDoubleTapEnabled();
}
