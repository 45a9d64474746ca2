/*
 * Holds a color style's color and color mode as plain strings, stored and returned exactly as set,
 * with no parsing or checking.
 */
package kml;

import com.nokia.maps.kml.ColorStyle;

/**
 * Basic implementation of ColorStyle interface.
 */
public class ColorStyleData implements ColorStyle {
    
    private String color;
    private String colorMode;
    
    public String getColor() {
        return color;
    }
    
    public final void setColor(String color) {
        this.color = color;
    }
        
    public String getColorMode() {
        return colorMode;
    }
    
    public final void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }
}
