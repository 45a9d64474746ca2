/*
 * Holds one place from a search result as plain fields. Its setters store the given arrays and
 * objects as they are, with no copying or checks, and its getters return them. The search parser
 * shown fills the name, contact, locations, categories and pid, but never sets the suppliers,
 * which stay null.
 */
package places;

import com.nokia.maps.common.Contact;
import com.nokia.maps.common.Location;
import com.nokia.places.Place;

/**
 * Place.
 */
public final class PlaceImpl implements Place {

    /**
     * The search parser sets this to a one-element array holding the place's single location.
     */
    private Location[] m_locations;
    private String m_name;
    private String m_pid;
    /**
     * Null when the service returned neither a phone number nor a url.
     */
    private Contact m_contact;
    private String[] m_categories;
    private String[] m_suppliers;

    public PlaceImpl() {
    }

    public final Location[] getLocations() {
        return m_locations;
    }

    public final void setLocations(Location[] val) {
        m_locations = val;
    }

    public final String getName() {
        return m_name;
    }

    public final void setName(String val) {
        m_name = val;
    }

    public final String[] getCategories() {
        return m_categories;
    }

    public final void setCategories(String[] val) {
        m_categories = val;
    }

    public final String[] getSuppliers() {
        return m_suppliers;
    }

    public final void setSuppliers(String[] val) {
        m_suppliers = val;
    }

    /**
     * The Contact object
     * @param contact the contact
     */
    public final void setContact(Contact contact) {
        this.m_contact = contact;
    }

    /**
     * The Contact object
     * @return Contact
     */
    public final Contact getContact() {
        return m_contact;
    }

    /**
     * The internal PID
     * @return PID
     */
    public final String getPid() {
        return m_pid;
    }

    /**
     * Sets pid
     * @param pid the pid
     */
    public final void setPid(String pid) {
        m_pid = pid;
    }
}
