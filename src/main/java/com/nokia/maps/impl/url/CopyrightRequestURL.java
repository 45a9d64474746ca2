package com.nokia.maps.impl.url;

import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * The URL of the copyright texts of all schemes.
 */
public class CopyrightRequestURL extends RequestURL {

    public CopyrightRequestURL() {
        super(Variants.getVariant().getCopyright());
    }
}
