/*
 * Holds the common data of a KML feature: a fixed id, a type label, optional text fields, a style
 * url and an optional extended-data table. Subclasses pass their type label through the
 * two-argument constructor. The copy constructor builds a new feature with the same values as
 * another.
 */
package kml;

import com.nokia.maps.kml.Feature;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Basic implementation of Feature interface.
 */
public class FeatureBase implements Feature {

    private String name = null;
    private String description = null;
    private String address = null;
    private String phoneNumber = null;
    private String snippet = null;
    private String styleUrl = null;
    private Hashtable extendedData = null;

    private final String id;
    private String type;

    /**
     * Copies each field of feat. The extended data goes into a new Hashtable, so adding or
     * removing keys on either table leaves the other alone, though the values themselves are
     * shared.
     */
    public FeatureBase(Feature feat) {
        this(feat.getId(), feat.getType());
        this.name = feat.getName();
        this.description = feat.getDescription();
        this.address = feat.getAddress();
        this.phoneNumber = feat.getPhoneNumber();
        this.snippet = feat.getSnippet();
        this.styleUrl = feat.getStyleUrl();
        
        if ( feat.getExtendedData() != null ){
            this.extendedData = new Hashtable();
            
            Enumeration e = feat.getExtendedData().keys();
            for ( ; e.hasMoreElements(); ){
                // Each key is cast to String, so a table with another key type throws
                // ClassCastException here.
                String key = (String)e.nextElement();
                this.extendedData.put(key, feat.getExtendedData().get(key));
            }
        }
    }
    
    public FeatureBase(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSnippet() {
        return snippet;
    }

    public final void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public final void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored table itself, so a caller's changes show up in this feature; null when no
     * extended data was set.
     */
    public Hashtable getExtendedData() {
        return  extendedData;
    }
    
    public final void setExtendedData(Hashtable eData) {
        this.extendedData = eData;
    }
}
